/*
 * Starts bonding with the captured device only when the emitted BondInformation says a bond is
 * required.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothDevice
import rx.functions.Action1

internal class CreateBondAction(private val device: BluetoothDevice) : Action1<BondInformation> {
    override fun call(info: BondInformation) {
        if (info.isBondRequired()) {
            device.createBond()
        }
    }
}
