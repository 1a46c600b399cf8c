/*
 * Maps each RxAndroidBle device to its MAC address string.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleDevice
import rx.functions.Func1

internal object ToMacAddress : Func1<RxBleDevice, String> {
    override fun call(rxBleDevice: RxBleDevice): String {
        return rxBleDevice.macAddress
    }
}
