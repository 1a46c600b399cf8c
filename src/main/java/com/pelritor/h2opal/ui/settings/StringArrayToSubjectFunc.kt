/*
 * Ignores its string array input and returns whatever subject the shared reference holds at call
 * time, possibly null.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1
import rx.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicReference

internal class StringArrayToSubjectFunc(private val subject: AtomicReference<PublishSubject<Int>?>) : Func1<Array<String>, PublishSubject<Int>?> {

    override fun call(items: Array<String>?): PublishSubject<Int>? = subject.get()
}
