/*
 * Ignores the incoming flag and switches to the device's startUpgrade stream, for use in flatMap.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal class UpgradeObserver(private val device: H2OPalDevice) : Func1<Boolean, Observable<Boolean>> {
    override fun call(it: Boolean): Observable<Boolean> {
        return device.startUpgrade()
    }
}
