/*
 * Shows the user's day start hour as whole-hour text, so 7 becomes "7:00".
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

internal object StartHourFormatter : Func1<User, String> {
    override fun call(user: User): String = String.format("%d:00", user.dayStartHour)
}
