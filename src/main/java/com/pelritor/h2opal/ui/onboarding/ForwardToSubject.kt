package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

class ForwardToSubject(private val subject: h.j.a_2<OnboardingResult>) : Action1<OnboardingResult> {
    override fun call(result: OnboardingResult?) = forward(result)

    private fun forward(result: OnboardingResult?) = subject.onNext(result)
}
