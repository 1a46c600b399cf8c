/*
 * Turns a bond result into an onboarding result marked successful, carrying over whether the bond
 * needs a PIN.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.bluetooth.BondResult
import rx.functions.Func1

object BondResultMapper : Func1<BondResult, OnboardingResult> {
    override fun call(result: BondResult) = mapToState(result)

    private fun mapToState(result: BondResult): OnboardingResult? =
            OnboardingResult(true, result.isPinRequired())
}
