package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import com.pelritor.h2opal.bluetooth.BackgroundService
import rx.functions.Func1

object DeviceExtractor : Func1<BackgroundService.LocalBinder, h.f_2<BluetoothDevice>> {
    override fun call(b: BackgroundService.LocalBinder?) = extract(b!!)

    private fun extract(b: BackgroundService.LocalBinder): h.f_2<BluetoothDevice>? =
            b.observeConnectedDevices()
}
