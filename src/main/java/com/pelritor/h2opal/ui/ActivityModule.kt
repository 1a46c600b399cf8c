/*
 * Dagger module built per activity: the activity property is itself a binding, and the other
 * providers receive it as a parameter to build the navigation, intent-extra, Bluetooth connector
 * and permission helpers for that screen.
 */
package com.pelritor.h2opal.ui

import android.app.Activity
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.tbruyelle.rxpermissions.RxPermissions
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(
    @get:Provides val activity: Activity
) {
    @Provides
    fun navigator(): Navigator = Navigator(activity)

    @Provides
    fun provideIntentExtras(activity: Activity): IntentExtras =
        IntentExtras(activity.intent)

    @Provides
    fun provideBluetoothController(activity: Activity): BluetoothServiceConnector =
        BluetoothServiceConnector(activity)

    @Provides
    fun provideActivityWatcher(activity: Activity): RxPermissions =
        RxPermissions(activity)
}
