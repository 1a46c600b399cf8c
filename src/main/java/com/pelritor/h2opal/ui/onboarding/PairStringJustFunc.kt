package com.pelritor.h2opal.ui.onboarding

import h.f_2
import rx.functions.Func1

internal class PairStringJustFunc(private val pair: Pair<Boolean, String>) : Func1<Any?, f_2<Pair<Boolean, String>>> {
    override fun call(trigger: Any?): f_2<Pair<Boolean, String>> {
        return f_2.just(pair)
    }
}
