/*
 * Logs Throwables through Timber at error level, except a BleGattException whose status is 19,
 * which is dropped silently; every other error, GATT or not, is logged.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.polidea.rxandroidble.exceptions.BleGattException
import rx.functions.Action1
import timber.log.Timber

object GattErrorLogger : Action1<Throwable> {
    override fun call(error: Throwable) {
        if (error is BleGattException && error.status == 19) {
            // Status 19 is not logged
        } else {
            Timber.e(error)
        }
    }
}
