/*
 * Publishes each device it receives to the subject as a DeviceState flagged true.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import rx.functions.Action1
import rx.subjects.BehaviorSubject

class DeviceEventEmitter(private val subject: BehaviorSubject<DeviceState>) : Action1<BluetoothDevice> {
    override fun call(device: BluetoothDevice) = emit(device)

    private fun emit(device: BluetoothDevice) {
        // BehaviorSubject keeps this as its latest value, so later subscribers also receive the
        // most recent device.
        subject.onNext(DeviceState(true, device))
    }
}
