/*
 * Immutable holder of a found flag plus an optional Bluetooth device and error text, both null by
 * default.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice

class DeviceState(val found: Boolean,
                           val device: BluetoothDevice? = null,
                           val error: String? = null)
