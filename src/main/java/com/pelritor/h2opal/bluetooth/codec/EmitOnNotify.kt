/*
 * When handed a byte-array Observable, emits one fresh Any() into the BehaviorSubject without
 * subscribing to it; later subscribers get that latest signal replayed.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.Observable
import rx.functions.Action1
import rx.subjects.BehaviorSubject

class EmitOnNotify(private val subject: BehaviorSubject<Any>) : Action1<Observable<ByteArray>> {
    override fun call(observable: Observable<ByteArray>) {
        subject.onNext(Any())
    }
}
