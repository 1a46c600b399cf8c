/*
 * A stateless singleton click handler that only dismisses the dialog that called it.
 */
package com.pelritor.h2opal.ui.tracker

import android.content.DialogInterface

internal object ConnectionInfoDismissListener : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}
}
