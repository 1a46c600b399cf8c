/*
 * Maps any integer, null included, to the fixed pair (true, false) and ignores the value.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

object ConstantPairMapper : Func1<Int, Pair<Boolean, Boolean>> {
    override fun call(integer: Int?) = constantPair(integer)

    private fun constantPair(value: Int?): Pair<Boolean, Boolean>? =
            Pair(true, false)
}
