/*
 * Rx filter that passes only users whose activity is above zero, so zero or a negative value
 * counts as unset.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

object ActivitySetFilter : Func1<User, Boolean> {
    override fun call(user: User) = isPositive(user)

    /**
     * A null user throws here at the non-null assertion.
     */
    private fun isPositive(user: User?): Boolean = user!!.activity > 0
}
