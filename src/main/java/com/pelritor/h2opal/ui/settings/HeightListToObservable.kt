package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import rx.functions.Func1
import java.util.concurrent.atomic.AtomicReference

/**
 * The option list is ignored; the result is the subject the reference holds now, possibly null.
 */
internal class HeightListToObservable(private val subjectRef: AtomicReference<PublishSubject<String>?>) : Func1<List<String>, PublishSubject<String>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(list: List<String>): PublishSubject<String>? {
        return subjectRef.get()
    }

}
