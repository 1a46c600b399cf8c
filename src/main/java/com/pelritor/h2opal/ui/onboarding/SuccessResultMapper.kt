/*
 * Maps any user, null included, to the fixed pair (true, "Success") without reading it.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

object SuccessResultMapper : Func1<User, Pair<Boolean, String>> {
    override fun call(user: User?) = mapSuccess(user)

    private fun mapSuccess(user: User?): Pair<Boolean, String>? =
            Pair(true, "Success")
}
