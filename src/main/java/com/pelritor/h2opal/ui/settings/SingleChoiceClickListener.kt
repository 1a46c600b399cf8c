/*
 * Emits the clicked position index itself on the subject, then closes the dialog.
 */
package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface
import rx.subjects.PublishSubject

internal class SingleChoiceClickListener(private val subject: PublishSubject<Int>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(which)
        dialog.dismiss()
    }
}
