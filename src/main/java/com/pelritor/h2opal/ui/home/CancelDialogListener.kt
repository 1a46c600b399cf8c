/*
 * Singleton dialog button listener that dismisses the dialog whichever button was pressed.
 */
package com.pelritor.h2opal.ui.home

import android.content.DialogInterface

internal object CancelDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dProxy: DialogInterface, i: Int) {
        dProxy.dismiss()
    }
}
