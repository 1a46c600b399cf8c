/*
 * Dialog click listener that emits the clicked item's index on the given subject, then closes the
 * dialog.
 */
package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import android.content.DialogInterface

internal class BaselineIndexClick(private val subject: PublishSubject<Int>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(which)
        dialog.dismiss()
    }
}
