/*
 * Pushes each onboarding result, null included, into the BehaviorSubject.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1
import rx.subjects.BehaviorSubject

class ForwardToSubject(private val subject: BehaviorSubject<OnboardingResult>) : Action1<OnboardingResult> {
    override fun call(result: OnboardingResult?) = forward(result)

    /**
     * The subject keeps the result as its current value and replays it to anyone who subscribes
     * later.
     */
    private fun forward(result: OnboardingResult?) = subject.onNext(result)
}
