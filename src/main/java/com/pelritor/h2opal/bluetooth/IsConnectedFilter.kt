/*
 * Returns true only for the CONNECTED state; null and every other state give false.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleConnection
import rx.functions.Func1

internal object IsConnectedFilter : Func1<RxBleConnection.RxBleConnectionState, Boolean> {
    override fun call(state: RxBleConnection.RxBleConnectionState?): Boolean {
        return state == RxBleConnection.RxBleConnectionState.CONNECTED
    }
}
