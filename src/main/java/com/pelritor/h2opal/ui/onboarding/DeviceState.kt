package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice

class DeviceState(val connected: Boolean,
                           val device: BluetoothDevice? = null,
                           val name: String? = null)
