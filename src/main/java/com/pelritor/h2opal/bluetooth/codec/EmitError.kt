/*
 * Forwards a received Throwable to the wrapped PublishSubject through onError, which terminates
 * that subject for all subscribers.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Action1
import rx.subjects.PublishSubject

class EmitError(private val subject: PublishSubject<Int>) : Action1<Throwable> {
    override fun call(error: Throwable) {
        subject.onError(error)
    }
}
