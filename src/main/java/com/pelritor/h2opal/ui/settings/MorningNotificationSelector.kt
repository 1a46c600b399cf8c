/*
 * Reads whether the user's notification settings ask for a morning notification to be generated.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

internal object MorningNotificationSelector : Func1<User, Boolean> {
    override fun call(user: User): Boolean = user.notificationSettings.generateMorningNotification
}
