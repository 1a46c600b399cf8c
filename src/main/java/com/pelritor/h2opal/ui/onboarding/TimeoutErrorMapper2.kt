/*
 * Logs a Throwable through Timber, then maps it to false paired with whether it is a
 * TimeoutException.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1
import java.util.concurrent.TimeoutException
import timber.log.Timber

internal object TimeoutErrorMapper2 : Func1<Throwable, Pair<Boolean, Boolean>> {

    override fun call(it: Throwable) = {
        Timber.e(it)
        false to (it is TimeoutException)
    }()
}
