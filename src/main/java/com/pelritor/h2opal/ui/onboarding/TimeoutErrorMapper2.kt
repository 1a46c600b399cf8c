package com.pelritor.h2opal.ui.onboarding

import k.a.a_2
import rx.functions.Func1
import java.util.concurrent.TimeoutException

internal object TimeoutErrorMapper2 : Func1<Throwable, Pair<Boolean, Boolean>> {

    override fun call(it: Throwable) = {
        a_2.a(it)
        false to (it is TimeoutException)
    }()
}
