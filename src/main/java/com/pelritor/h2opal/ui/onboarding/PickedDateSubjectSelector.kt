/*
 * Ignores the picked date and returns whichever subject the shared AtomicReference holds at call
 * time, so the result may be null when none is set.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.ui.settings.PickedDate
import java.util.concurrent.atomic.AtomicReference
import rx.functions.Func1
import rx.subjects.PublishSubject

internal class PickedDateSubjectSelector(private val ref: AtomicReference<PublishSubject<PickedDate>?>) : Func1<PickedDate, PublishSubject<PickedDate>?> {
    override fun call(date: PickedDate): PublishSubject<PickedDate>? {
        return ref.get()
    }
}
