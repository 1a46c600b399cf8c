/*
 * Requests high BLE connection priority; after that Completable finishes its 15-second delay, the
 * same connection is emitted for the next step.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothGatt
import com.polidea.rxandroidble.RxBleConnection
import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

internal object RequestPriorityFunc : Func1<RxBleConnection, Observable<RxBleConnection>> {
  override fun call(t: RxBleConnection) = t.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH, 15, TimeUnit.SECONDS).andThen(Observable.just(t))
}
