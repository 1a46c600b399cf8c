package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import rx.functions.Func1
import java.util.concurrent.atomic.AtomicReference

internal class ItemToObservable(private val subjectRef: AtomicReference<PublishSubject<PickedDate>?>) : Func1<PickedDate, PublishSubject<PickedDate>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(date: PickedDate): PublishSubject<PickedDate>? {
        // The picked date is dropped, and callers get whatever subject the reference holds now, or
        // null.
        return subjectRef.get()
    }

}
