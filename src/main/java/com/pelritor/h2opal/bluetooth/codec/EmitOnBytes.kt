/*
 * On each byte array, emits a fresh Any() to the PublishSubject as a bare signal; the bytes
 * themselves are ignored.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Action1
import rx.subjects.PublishSubject

class EmitOnBytes(private val subject: PublishSubject<Any>) : Action1<ByteArray> {
    override fun call(bytes: ByteArray) {
        subject.onNext(Any())
    }
}
