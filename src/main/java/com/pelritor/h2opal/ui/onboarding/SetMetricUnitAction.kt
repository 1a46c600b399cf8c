/*
 * Sets the user's metric flag from an integer choice.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

class SetMetricUnitAction(private val value: Int) : Action1<User> {
    override fun call(user: User) = applyBoolean(user)

    private fun applyBoolean(user: User) {
        // Only 1 means metric; 0 or any other value clears the flag.
        user.metricUnit = value == 1
    }
}
