/*
 * Writes the activity value given at construction onto each user it is applied to.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

class SetActivityAction(private val value: Int) : Action1<User> {
    override fun call(user: User) = applyInt(user)

    private fun applyInt(user: User) {
        // A value of zero or less makes ActivitySetFilter reject this user later.
        user.activity = value
    }
}
