/*
 * Logs an error through Timber and replaces it with an onboarding result that is failed and needs
 * no PIN.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1
import timber.log.Timber

object ErrorLogResultMapper : Func1<Throwable, OnboardingResult> {
    override fun call(error: Throwable?) = logError(error)

    private fun logError(error: Throwable?): OnboardingResult? {
        Timber.e(error)
        return OnboardingResult(false, false)
    }
}
