package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface
import rx.subjects.PublishSubject

internal class ListItemClickListener(private val subject: PublishSubject<Any?>,
                                     private val items: List<Any?>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(items[which])
        dialog.dismiss()
    }
}
