/*
 * Emits true on the subject whichever button fires it, because which is ignored, then dismisses
 * the dialog.
 */
package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import android.content.DialogInterface

internal class DisableFitbitConfirmClick(private val subject: PublishSubject<Boolean>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(true)
        dialog.dismiss()
    }
}
