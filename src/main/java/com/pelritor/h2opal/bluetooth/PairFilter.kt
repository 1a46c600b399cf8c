/*
 * Returns the first flag of each Triple of flags and user, ignoring the second flag and the user.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

internal object PairFilter : Func1<Triple<Boolean, Boolean, User>, Boolean> {
    override fun call(booleanBooleanUserTriple: Triple<Boolean, Boolean, User>): Boolean {
        return booleanBooleanUserTriple.first
    }
}
