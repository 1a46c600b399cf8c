/*
 * Ignores its input flag and returns ConversionUtils.isBluetoothEnabled(), so the result depends
 * only on Bluetooth state.
 */
package com.pelritor.h2opal.ui.home

import com.pelritor.h2opal.ConversionUtils
import rx.functions.Func1

internal object MetricEnabledFilter : Func1<Boolean, Boolean> {

    override fun call(isConnected: Boolean?): Boolean? {
        val bluetoothAvailable = ConversionUtils.isBluetoothEnabled()

        return bluetoothAvailable
    }
}
