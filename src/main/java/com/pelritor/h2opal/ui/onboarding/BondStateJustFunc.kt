/*
 * Maps any trigger value, null included, to the single OnboardingResult given at construction.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

internal class BondStateJustFunc(private val result: OnboardingResult) : Func1<Any?, OnboardingResult> {
    override fun call(trigger: Any?): OnboardingResult {
        return result
    }
}
