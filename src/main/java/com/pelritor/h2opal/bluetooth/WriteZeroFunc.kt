/*
 * Writes four zero bytes to the data characteristic and returns the observable of that write.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleConnection
import rx.Observable
import rx.functions.Func1

internal object WriteZeroFunc : Func1<RxBleConnection, Observable<ByteArray>> {
  override fun call(t: RxBleConnection) = t.writeCharacteristic(dataUuid, byteArrayOf(0, 0, 0, 0))
}
