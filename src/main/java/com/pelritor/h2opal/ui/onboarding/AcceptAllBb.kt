/*
 * Rx predicate that lets every user through, because accept ignores its argument and returns true.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

object AcceptAllBb : Func1<User, Boolean> {
    override fun call(user: User?): Boolean? = accept(user)

    private fun accept(user: User?): Boolean? = true
}
