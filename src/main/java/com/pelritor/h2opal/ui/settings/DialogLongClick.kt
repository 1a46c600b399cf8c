/*
 * Emits the fixed value given at construction rather than the clicked position, then dismisses the
 * dialog.
 */
package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import android.content.DialogInterface

internal class DialogLongClick(private val subject: PublishSubject<Long>, val value: Long) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(value)
        dialog.dismiss()
    }
}
