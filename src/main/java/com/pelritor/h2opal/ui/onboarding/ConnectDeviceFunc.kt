/*
 * Starts a connection to a device through the service binder, keyed by the device's address.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import com.pelritor.h2opal.bluetooth.BackgroundService
import rx.functions.Func1
import rx.Observable

class ConnectDeviceFunc(private val connection: BackgroundService.LocalBinder) : Func1<BluetoothDevice, Observable<Boolean>> {
    override fun call(device: BluetoothDevice) = fetch(device)

    /**
     * Returns the binder's boolean observable unchanged; this mapper adds no timeout or error
     * handling.
     */
    private fun fetch(device: BluetoothDevice): Observable<Boolean>? =
            connection.connect(device.address)
}
