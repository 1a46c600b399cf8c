/*
 * Rx predicate over BLE connections that accepts every connection, null included, so nothing is
 * filtered out.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleConnection
import rx.functions.Func1

internal object ConnectionFilter : Func1<RxBleConnection, Boolean> {
  override fun call(t: RxBleConnection?) = true
}
