/*
 * Returns the pair given at construction for every input, whatever the input is.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Func1

class ConstantResultFunc(private val result: Pair<Boolean, String>) : Func1<Any?, Pair<Boolean, String>> {
    override fun call(any: Any?): Pair<Boolean, String>? = result
}
