package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface

internal class DialogLongClick(private val subject: h.j.b_2<Long>, val value: Long) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(value)
        dialog.dismiss()
    }
}
