/*
 * Pushes each received Int into the wrapped PublishSubject, reaching only subscribers present at
 * that moment.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Action1
import rx.subjects.PublishSubject

class EmitInteger(private val subject: PublishSubject<Int>) : Action1<Int> {
    override fun call(integer: Int) {
        subject.onNext(integer)
    }
}
