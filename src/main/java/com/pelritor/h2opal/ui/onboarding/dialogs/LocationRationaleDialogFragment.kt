/*
 * Builds the location-rationale alert, whose only labelled button is a neutral dismiss button. The
 * positive and negative buttons are given null text and listener. The fragment, not a caller, owns
 * the dialog's lifetime.
 */
package com.pelritor.h2opal.ui.onboarding.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import com.pelritor.h2opal.R

class LocationRationaleDialogFragment : DialogFragment() {
  private var cache: HashMap<*, *>? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return AlertDialog.Builder(activity)
        .setTitle(R.string.location_rationale_title)
        .setMessage(R.string.location_rationale_message)
        .setPositiveButton(null, null)
        .setNegativeButton(null, null)
        .setNeutralButton(R.string.dismiss, object : DialogInterface.OnClickListener {
          override fun onClick(dialog: DialogInterface, which: Int) {
            // Dismissing through the fragment rather than the bare dialog lets the fragment
            // manager remove the fragment too.
            this@LocationRationaleDialogFragment.dismiss()
          }
        })
        .create()
  }

  /** Clears the cached entries. */
  fun clearCache() {
    cache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Runs after the superclass teardown; a null cache makes this a no-op.
    clearCache()
  }
}
