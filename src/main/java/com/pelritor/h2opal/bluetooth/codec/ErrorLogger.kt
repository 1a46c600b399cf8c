/*
 * Logs every Throwable it receives at error level through Timber.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Action1
import timber.log.Timber

object ErrorLogger : Action1<Throwable> {
    override fun call(error: Throwable) {
        Timber.e(error)
    }
}
