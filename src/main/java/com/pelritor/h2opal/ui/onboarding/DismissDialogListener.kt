/*
 * Dismisses the dialog on any click, whatever button index arrives in which.
 */
package com.pelritor.h2opal.ui.onboarding

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
