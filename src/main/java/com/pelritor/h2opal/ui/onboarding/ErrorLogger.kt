/*
 * Logs each Throwable passed to it as an error through Timber.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1
import timber.log.Timber

internal object ErrorLogger : Action1<Throwable> {

    override fun call(t: Throwable?) {
        Timber.e(t)
    }
}
