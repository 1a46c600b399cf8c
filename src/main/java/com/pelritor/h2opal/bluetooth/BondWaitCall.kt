package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothDevice
import java.util.concurrent.TimeoutException
import rx.Observable
import rx.functions.Func0

/**
 * Emits the device once it is bonded, otherwise fails with a timeout.
 */
internal class BondWaitCall(private val device: BluetoothDevice) : Func0<Observable<BluetoothDevice>> {
    /**
     * Checks the bond state once, without waiting; a device not yet bonded fails at once with
     * TimeoutException.
     */
    override fun call(): Observable<BluetoothDevice> {
        return if (device.bondState == BluetoothDevice.BOND_BONDED) {
            Observable.just(device)
        } else {
            Observable.error(TimeoutException())
        }
    }
}
