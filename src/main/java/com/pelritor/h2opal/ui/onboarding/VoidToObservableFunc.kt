/*
 * Ignores the Void input and returns the subject the shared AtomicReference currently holds; it is
 * read fresh on every call and may be null.
 */
package com.pelritor.h2opal.ui.onboarding

import java.util.concurrent.atomic.AtomicReference
import rx.functions.Func1
import rx.subjects.PublishSubject

internal class VoidToObservableFunc(private val ref: AtomicReference<PublishSubject<String>?>) : Func1<Void?, PublishSubject<String>?> {
    override fun call(v: Void?): PublishSubject<String>? {
        return ref.get()
    }
}
