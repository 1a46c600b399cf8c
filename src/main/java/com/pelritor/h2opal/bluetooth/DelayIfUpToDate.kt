/*
 * Passes the up-to-date flag through unchanged, holding it back two seconds when true and emitting
 * it at once when false.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

internal object DelayIfUpToDate : Func1<Boolean, Observable<Boolean>> {
    override fun call(upToDate: Boolean): Observable<Boolean> {
        return if (upToDate) Observable.just(upToDate).delay(2, TimeUnit.SECONDS) else Observable.just(upToDate)
    }
}
