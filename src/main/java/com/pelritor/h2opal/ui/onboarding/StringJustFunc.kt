package com.pelritor.h2opal.ui.onboarding

import h.f_2
import rx.functions.Func1

internal class StringJustFunc(private val value: String) : Func1<Any?, f_2<String>> {
    override fun call(trigger: Any?): f_2<String> {
        return f_2.just(value)
    }
}
