/*
 * Reads the EditText's text at the moment of the click and emits it as a String on the subject,
 * then dismisses the dialog.
 */
package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import android.content.DialogInterface
import android.widget.EditText

internal class DialogTextClick(private val subject: PublishSubject<String>, val editText: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        subject.onNext(editText.text.toString())
        dialog.dismiss()
    }
}
