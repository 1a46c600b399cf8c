/*
 * Takes the service binder and returns the binder's observable of connected devices.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import com.pelritor.h2opal.bluetooth.BackgroundService
import rx.functions.Func1
import rx.Observable

object DeviceExtractor : Func1<BackgroundService.LocalBinder, Observable<BluetoothDevice>> {
    /**
     * A null binder throws here at the non-null assertion, before observeConnectedDevices is
     * reached.
     */
    override fun call(b: BackgroundService.LocalBinder?) = extract(b!!)

    private fun extract(b: BackgroundService.LocalBinder): Observable<BluetoothDevice>? =
            b.observeConnectedDevices()
}
