package com.pelritor.h2opal.ui.settings

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import rx.subjects.PublishSubject

/** Pushes time selections from dialogs into the supplied subject. */
class SubjectTimeListener(private val subject: PublishSubject<PickedTime>) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        // Seconds are forwarded too; a PublishSubject drops selections made before anyone
        // subscribes.
        subject.onNext(PickedTime(hourOfDay, minute, second))
    }
}
