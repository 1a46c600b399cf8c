/*
 * Returns the first flag of each pair and ignores the second.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Func1

internal object IsEnabledFilter : Func1<Pair<Boolean, Boolean>, Boolean> {
    override fun call(booleanBooleanPair: Pair<Boolean, Boolean>): Boolean {
        return booleanBooleanPair.first
    }
}
