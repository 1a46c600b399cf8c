package com.pelritor.h2opal.ui

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

/**
 * Shows a dialog built elsewhere; call setDialog before the fragment creates its dialog.
 */
class DialogHostFragment : DialogFragment() {
    private var dialog: Dialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        // recreated by the system, the dialog is gone: the fragment then shows nothing
        if (dialog == null) showsDialog = false
        return dialog
    }

    fun setDialog(dialog: Dialog) {
        this.dialog = dialog
    }
}
