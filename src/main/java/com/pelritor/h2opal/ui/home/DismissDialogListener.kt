/*
 * Singleton dialog click listener that dismisses the dialog and ignores the button index.
 */
package com.pelritor.h2opal.ui.home

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dProxy: DialogInterface, i: Int) {
        dProxy.dismiss()
    }
}
