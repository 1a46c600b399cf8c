/*
 * Looks up items[which], emits that element on the subject and then dismisses the dialog; an index
 * outside the list throws before dismissal.
 */
package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import android.content.DialogInterface

internal class DialogItemClick<T>(private val subject: PublishSubject<T>, val items: List<T>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(items[which])
        dialog.dismiss()
    }
}
