/*
 * Turns level and achievement notifications on or off, and switches the notification preset to
 * "Custom" because the setting was changed by hand.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class SetAchievementNotificationsAction(private val value: Boolean) : Action1<User> {
    override fun call(user: User) {
        user.notificationSettings.showLevelAndAchievementNotifications = value
        user.notificationSettings.preset = "Custom"
    }
}
