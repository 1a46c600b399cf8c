/*
 * Ignores its Boolean input and returns what ConversionUtils.isBluetoothEnabled() reports at the
 * moment of the call.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.ConversionUtils
import rx.functions.Func1

internal object BluetoothEnabledFunc : Func1<Boolean, Boolean> {
    override fun call(b: Boolean): Boolean = ConversionUtils.isBluetoothEnabled()
}
