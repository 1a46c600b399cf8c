/*
 * Sends each throwable it receives to Timber at error level.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Action1
import timber.log.Timber

internal object LogError : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Timber.e(throwable)
    }
}
