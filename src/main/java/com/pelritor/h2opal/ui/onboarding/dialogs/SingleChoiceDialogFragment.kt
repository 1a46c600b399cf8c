package com.pelritor.h2opal.ui.onboarding.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ArrayAdapter

/**
 * Dialog consisting of a list of selectable options.
 */
class SingleChoiceDialogFragment : DialogFragment() {
  private var adapter: ArrayAdapter<String>? = null
  /**
   * Row shown as checked when the dialog opens. It is 0 unless setChoices gives another index.
   */
  private var checkedItem: Int = 0
  private var cache: HashMap<*, *>? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(activity)
    builder.setCancelable(true)
    // Any tap on a row closes the dialog. The tapped index in which is ignored here.
    builder.setSingleChoiceItems(adapter, checkedItem, object : DialogInterface.OnClickListener {
      override fun onClick(dialog: DialogInterface, which: Int) {
        this@SingleChoiceDialogFragment.dismiss()
      }
    })
    return builder.create()
  }

  /**
   * Must call before showing the dialog.
   *
   * @param adapter Array items that will make up the list.
   * @param initialChoice Which choice should be selected when the dialog first shows.
   */
  fun setChoices(adapter: ArrayAdapter<String>, initialChoice: Int) {
    this.adapter = adapter
    this.checkedItem = initialChoice
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  /** Clears the cached entries. */
  fun clearCache() {
    cache?.clear()
  }
}
