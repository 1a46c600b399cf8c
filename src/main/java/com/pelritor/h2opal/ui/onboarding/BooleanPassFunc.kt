/*
 * Passes each Boolean through untouched, returning exactly the value it was given.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

internal object BooleanPassFunc : Func1<Boolean, Boolean> {
    override fun call(b: Boolean): Boolean = b
}
