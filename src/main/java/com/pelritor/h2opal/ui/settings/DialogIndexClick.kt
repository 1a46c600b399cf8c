package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface

internal class DialogIndexClick(private val subject: h.j.b_2<Int>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(which)
        dialog.dismiss()
    }
}
