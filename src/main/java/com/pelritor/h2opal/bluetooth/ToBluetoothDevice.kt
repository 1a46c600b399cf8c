/*
 * Maps each RxAndroidBle device to the platform BluetoothDevice it wraps.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothDevice
import com.polidea.rxandroidble.RxBleDevice
import rx.functions.Func1

internal object ToBluetoothDevice : Func1<RxBleDevice, BluetoothDevice> {
    override fun call(device: RxBleDevice): BluetoothDevice {
        return device.bluetoothDevice
    }
}
