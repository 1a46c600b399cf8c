package com.pelritor.h2opal.ui.onboarding

import h.j.a_2
import rx.functions.Action1

internal class PairSubjectRelay(private val subject: a_2<Pair<Boolean, Boolean>>) : Action1<Pair<Boolean, Boolean>> {

    override fun call(it: Pair<Boolean, Boolean>) {
        subject.onNext(it)
    }
}
