package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import com.pelritor.h2opal.bluetooth.BackgroundService
import rx.Observable
import rx.functions.Func1

/**
 * Reads the RSSI of the given device and pairs each value with the device.
 */
internal class DeviceRssiFetcher(private val binder: BackgroundService.LocalBinder)
    : Func1<BluetoothDevice, Observable<Pair<BluetoothDevice, Int>>> {

    /**
     * Each RSSI value read for the device's address is paired with that same device, so downstream
     * knows its source.
     */
    override fun call(device: BluetoothDevice): Observable<Pair<BluetoothDevice, Int>> {
        return binder.readRssi(device.address)
                .map { device to it }
    }
}
