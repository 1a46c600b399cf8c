package com.pelritor.h2opal.ui.onboarding

import h.f_2
import rx.functions.Func1

internal class PairJustFunc(private val pair: Pair<Boolean, Boolean>) : Func1<Any?, f_2<Pair<Boolean, Boolean>>> {
    override fun call(trigger: Any?): f_2<Pair<Boolean, Boolean>> {
        return f_2.just(pair)
    }
}
