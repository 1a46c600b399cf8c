/*
 * Ignores the emitted flag and returns the result of cancelling discovery on the default adapter.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothAdapter
import rx.functions.Func1

internal object CancelDiscovery : Func1<Boolean, Boolean> {
    override fun call(started: Boolean?): Boolean {
        return BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
    }
}
