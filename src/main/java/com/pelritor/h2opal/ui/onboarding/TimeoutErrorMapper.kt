/*
 * Logs an error and turns it into a failed pair.
 */
package com.pelritor.h2opal.ui.onboarding

import java.util.concurrent.TimeoutException
import rx.functions.Func1
import timber.log.Timber

object TimeoutErrorMapper : Func1<Throwable, Pair<Boolean, Boolean>> {
    override fun call(t: Throwable?) = mapTimeout(t)

    private fun mapTimeout(t: Throwable?): Pair<Boolean, Boolean>? {
        Timber.e(t)
        // The second flag is true only for a TimeoutException, so other errors give false, and so
        // does a null error, because the is-check fails on null.
        return Pair(false, t is TimeoutException)
    }
}
