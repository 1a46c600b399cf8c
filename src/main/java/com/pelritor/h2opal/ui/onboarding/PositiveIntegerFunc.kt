/*
 * Returns true only for strictly positive integers, so zero and negatives give false.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

internal object PositiveIntegerFunc : Func1<Int, Boolean> {
    override fun call(i: Int): Boolean = i > 0
}
