package com.pelritor.h2opal.ui.settings

import rx.subjects.PublishSubject
import rx.functions.Func1
import java.util.concurrent.atomic.AtomicReference

/**
 * Each call reads the reference afresh, so a replaced or cleared subject shows up here.
 */
internal class BaselineArrayToIndexObservable(private val subjectRef: AtomicReference<PublishSubject<Int>?>) : Func1<Array<String>, PublishSubject<Int>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(array: Array<String>): PublishSubject<Int>? {
        return subjectRef.get()
    }

}
