/*
 * Turns each Unit event into a new, distinct Any instance.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

object EmptyObjectMapper : Func1<Unit, Any> {
    override fun call(s: Unit?): Any? = Any()
}
