/*
 * Pulls the boolean out of a bond-state pair; a null pair throws here.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

object BooleanSecondExtractor : Func1<Pair<Int, Boolean>, Boolean> {
    override fun call(b: Pair<Int, Boolean>?) = second(b!!)

    private fun second(b: Pair<Int, Boolean>): Boolean? = b.second
}
