/*
 * Writes the name given at construction onto each user and replaces any earlier name.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

class SetNameAction(private val value: String) : Action1<User> {
    override fun call(user: User) = applyString(user)

    private fun applyString(user: User) {
        user.name = value
    }
}
