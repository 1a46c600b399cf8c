/*
 * Click listener that only dismisses the dialog and ignores which button was pressed.
 */
package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface

internal object DialogDismissClickJ : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
