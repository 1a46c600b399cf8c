/*
 * Forwards each date set in the picker dialog to the subject as a PickedDate.
 */
package com.pelritor.h2opal.ui.settings

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import rx.subjects.PublishSubject

class DatePickedEmitter(private val subject: PublishSubject<PickedDate>) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The nullable view is never read; the fields pass through unchanged.
        subject.onNext(PickedDate(year, monthOfYear, dayOfMonth))
    }
}
