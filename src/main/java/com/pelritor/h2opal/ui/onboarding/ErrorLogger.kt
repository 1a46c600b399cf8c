package com.pelritor.h2opal.ui.onboarding

import k.a.a_2
import rx.functions.Action1

internal object ErrorLogger : Action1<Throwable> {

    override fun call(t: Throwable?) {
        a_2.a(t)
    }
}
