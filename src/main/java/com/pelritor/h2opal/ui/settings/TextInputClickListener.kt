/*
 * On a dialog button click, emits the EditText's current text as a String, then dismisses the
 * dialog.
 */
package com.pelritor.h2opal.ui.settings

import android.content.DialogInterface
import android.widget.EditText
import rx.subjects.PublishSubject

internal class TextInputClickListener(private val subject: PublishSubject<String>,
                                      private val input: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The text is read at click time, not when the listener is built.
        subject.onNext(input.text.toString())
        dialog.dismiss()
    }
}
