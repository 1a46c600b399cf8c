/*
 * Builds a BondResult from the captured device's address and the pinRequired flag of the emitted
 * Device. A null Device counts as no PIN required.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothDevice
import com.pelritor.h2opal.business.device.Device
import rx.functions.Func1

internal class ToBondResult(private val device: BluetoothDevice) : Func1<Device?, BondResult> {
    override fun call(info: Device?): BondResult {
        val pinRequired = info?.pinRequired ?: false
        return BondResult(device.address, pinRequired)
    }
}
