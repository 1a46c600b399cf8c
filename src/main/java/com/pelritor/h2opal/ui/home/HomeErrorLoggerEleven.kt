/*
 * Singleton Rx error callback sending the throwable to Timber at error level.
 */
package com.pelritor.h2opal.ui.home

import rx.functions.Action1
import timber.log.Timber

internal object HomeErrorLoggerEleven : Action1<Throwable> {

    override fun call(throwable: Throwable?) {
        Timber.e(throwable)
    }
}
