/*
 * Rx filter that passes only users whose gender is non-null. A null user throws, and an empty
 * gender string still passes.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

object GenderSetFilter : Func1<User, Boolean> {
    override fun call(u: User) = hasGender(u)

    private fun hasGender(u: User?): Boolean = u!!.gender != null
}
