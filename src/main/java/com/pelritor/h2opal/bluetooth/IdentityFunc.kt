/*
 * Rx mapping that returns the given connection observable unchanged; a null input comes back as
 * null.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleConnection
import rx.Observable
import rx.functions.Func1

internal object IdentityFunc : Func1<Observable<RxBleConnection>, Observable<RxBleConnection>> {
  override fun call(t: Observable<RxBleConnection>?) = t
}
