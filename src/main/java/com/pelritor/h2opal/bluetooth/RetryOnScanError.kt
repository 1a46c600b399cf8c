package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.exceptions.BleScanException
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.exceptions.Exceptions
import rx.functions.Func1

/**
 * Emits again after 30 minutes when the scan failed because Bluetooth could not start
 * or is disabled; any other error is propagated.
 */
internal object RetryOnScanError : Func1<Throwable, Observable<out Boolean>> {
    override fun call(throwable: Throwable): Observable<out Boolean> {
        if (throwable is BleScanException && (throwable.getReason() == BleScanException.BLUETOOTH_CANNOT_START ||
                throwable.getReason() == BleScanException.BLUETOOTH_DISABLED)) {
            // A single value after 30 minutes; nothing further is emitted.
            return Observable.just(true).delay(30, TimeUnit.MINUTES)
        } else {
            // Rethrows as unchecked, so the stream ends with this same error.
            throw Exceptions.propagate(throwable)
        }
    }
}
