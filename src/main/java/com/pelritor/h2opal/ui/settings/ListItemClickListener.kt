/*
 * Maps a clicked dialog list position to its item, emits that item on the subject, then dismisses
 * the dialog.
 */
package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface
import rx.subjects.PublishSubject

internal class ListItemClickListener<T>(private val subject: PublishSubject<T>,
                                     private val items: List<T>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which must be a valid index into items.
        subject.onNext(items[which])
        dialog.dismiss()
    }
}
