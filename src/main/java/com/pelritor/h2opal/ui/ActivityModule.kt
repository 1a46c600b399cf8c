package com.pelritor.h2opal.ui

import android.app.Activity
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector

class ActivityModule(
    val activity: Activity
) {
    fun navigator(): Navigator = Navigator(activity)

    fun provideIntentExtras(activity: Activity): IntentExtras =
        IntentExtras(activity.intent)

    fun provideBluetoothController(activity: Activity): BluetoothServiceConnector =
        BluetoothServiceConnector(activity)

    fun provideActivityWatcher(activity: Activity): com.e.a.b_2 =
        com.e.a.b_2(activity)
}
