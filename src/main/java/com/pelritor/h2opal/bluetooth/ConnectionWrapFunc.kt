/*
 * Rx mapping that wraps each emitted BLE connection in a new FirmwareUpgrader instance.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleConnection
import rx.functions.Func1

internal object ConnectionWrapFunc : Func1<RxBleConnection, FirmwareUpgrader> {
  override fun call(t: RxBleConnection) = FirmwareUpgrader(t)
}
