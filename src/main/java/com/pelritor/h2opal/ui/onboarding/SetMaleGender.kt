/*
 * Marks each user it is applied to as male by writing the gender string.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

object SetMaleGender : Action1<User> {
    override fun call(user: User) = applyMale(user)

    private fun applyMale(user: User) {
        user.gender = "male"
    }
}
