/*
 * Logs the throwable through Timber and returns false in place of the error as the mapped result.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1
import timber.log.Timber

internal object JoinTeamErrorMapper : Func1<Throwable, Boolean> {
    override fun call(error: Throwable): Boolean {
        Timber.e(error)
        return false
    }
}
