package com.pelritor.h2opal.ui.onboarding

import java.util.concurrent.TimeoutException
import rx.functions.Func1

object TimeoutErrorMapper : Func1<Throwable, Pair<Boolean, Boolean>> {
    override fun call(t: Throwable?) = mapTimeout(t)

    private fun mapTimeout(t: Throwable?): Pair<Boolean, Boolean>? {
        k.a.a_2.a(t)
        return Pair(false, t is TimeoutException)
    }
}
