package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface

internal class DialogConfirmClickAlt(private val subject: h.j.b_2<Boolean>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(true)
        dialog.dismiss()
    }
}
