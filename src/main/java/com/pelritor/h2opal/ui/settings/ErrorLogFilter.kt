/*
 * Logs each error as a warning and then returns false for every error.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1
import timber.log.Timber

internal object ErrorLogFilter : Func1<Throwable, Boolean> {
    override fun call(e: Throwable): Boolean {
        Timber.w(e)
        return false
    }
}
