/*
 * Maps any Boolean input to the fixed pair (true, false).
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

internal object ConstantPairMapper2 : Func1<Boolean, Pair<Boolean, Boolean>> {

    override fun call(it: Boolean) = true to false
}
