package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

object ErrorLogResultMapper : Func1<Throwable, OnboardingResult> {
    override fun call(error: Throwable?) = logError(error)

    private fun logError(error: Throwable?): OnboardingResult? {
        k.a.a_2.a(error)
        return OnboardingResult(false, false)
    }
}
