/*
 * Rx predicate over errors that rejects every throwable, null included, by returning false.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

object AlwaysFalseErrorFilter : Func1<Throwable, Boolean> {
    override fun call(t: Throwable?) = alwaysFalse(t)

    private fun alwaysFalse(t: Throwable?): Boolean? = false
}
