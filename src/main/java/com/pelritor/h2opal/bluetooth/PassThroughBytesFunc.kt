/*
 * Rx mapping that returns the given byte-array observable itself, so flatMap flattens it.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal object PassThroughBytesFunc : Func1<Observable<ByteArray>, Observable<ByteArray>> {
  override fun call(t: Observable<ByteArray>) = t
}
