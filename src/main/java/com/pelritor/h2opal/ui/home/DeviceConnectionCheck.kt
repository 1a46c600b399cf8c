/*
 * Func1 that turns a device address into the binder's observable of connection-state booleans for
 * that address. This lets an address stream be switched to a connection stream.
 */
package com.pelritor.h2opal.ui.home

import com.pelritor.h2opal.bluetooth.BackgroundService
import rx.Observable
import rx.functions.Func1

internal class DeviceConnectionCheck(private val binder: BackgroundService.LocalBinder) : Func1<String, Observable<Boolean>> {

    override fun call(address: String): Observable<Boolean> {
        return this.binder.observeConnectionState(address)
    }
}
