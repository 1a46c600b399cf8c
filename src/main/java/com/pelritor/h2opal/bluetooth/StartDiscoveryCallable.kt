/*
 * Starts discovery on the default adapter when called and returns whether it started.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothAdapter
import java.util.concurrent.Callable

internal object StartDiscoveryCallable : Callable<Boolean> {
    override fun call(): Boolean {
        return BluetoothAdapter.getDefaultAdapter().startDiscovery()
    }
}
