/*
 * Asks the service binder for a signal-strength reading of a device, keyed by its address.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import com.pelritor.h2opal.bluetooth.BackgroundService
import rx.functions.Func1
import rx.Observable

class RssiFetcher(private val connection: BackgroundService.LocalBinder) : Func1<BluetoothDevice, Observable<Int>> {
    override fun call(device: BluetoothDevice) = fetch(device)

    /**
     * Returns the binder's integer observable unchanged; this mapper neither filters nor converts
     * the reading.
     */
    private fun fetch(device: BluetoothDevice): Observable<Int>? =
            connection.readRssi(device.address)
}
