/*
 * Marks each user it is applied to as female by writing the gender string.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

object SetFemaleGender : Action1<User> {
    override fun call(user: User) = applyFemale(user)

    private fun applyFemale(user: User) {
        user.gender = "female"
    }
}
