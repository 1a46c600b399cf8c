/*
 * Pairs the device's bond state, read fresh on every call, with the incoming connection flag.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import rx.functions.Func1

class BondStateMapper(private val device: BluetoothDevice) : Func1<Boolean, Pair<Int, Boolean>> {
    override fun call(b: Boolean) = mapState(b)

    private fun mapState(b: Boolean): Pair<Int, Boolean>? =
            Pair(device.bondState, b)
}
