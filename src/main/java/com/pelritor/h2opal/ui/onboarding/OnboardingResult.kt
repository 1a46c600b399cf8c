/*
 * Outcome with two flags whose equality compares both fields; toString prints it as BondState.
 */
package com.pelritor.h2opal.ui.onboarding

data class OnboardingResult(val successful: Boolean, val pinRequired: Boolean) {
    override fun toString(): String = "BondState(successful=$successful, pinRequired=$pinRequired)"
}
