/*
 * Writes the given custom daily goal value onto the user as it is.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class SetCustomDailyGoalAction(private val value: Float) : Action1<User> {
        override fun call(user: User) {
            user.customDailyGoal = value
        }
    }
