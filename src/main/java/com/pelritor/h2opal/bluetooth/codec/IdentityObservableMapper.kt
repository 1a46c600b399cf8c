/*
 * Returns the given byte-array Observable itself, neither wrapping it nor subscribing to it.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.Observable
import rx.functions.Func1

object IdentityObservableMapper : Func1<Observable<ByteArray>, Observable<ByteArray>> {
    override fun call(f: Observable<ByteArray>): Observable<ByteArray> {
        return f
    }
}
