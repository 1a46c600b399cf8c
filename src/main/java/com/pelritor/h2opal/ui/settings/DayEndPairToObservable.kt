package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import rx.functions.Func1
import java.util.concurrent.atomic.AtomicReference

/**
 * The pair is ignored; the result is whatever subject the reference holds now, which may be null.
 */
internal class DayEndPairToObservable(private val subjectRef: AtomicReference<PublishSubject<PickedTime>?>) : Func1<Pair<Int, Int>, PublishSubject<PickedTime>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(pair: Pair<Int, Int>): PublishSubject<PickedTime>? {
        return subjectRef.get()
    }
}
