/*
 * Formats a user's birth day as locale short-date text.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1
import org.joda.time.format.DateTimeFormat

object BirthDayTextMapper : Func1<User, String> {
    override fun call(user: User) = mapToString(user)

    /**
     * The millis are printed in UTC, so a birth day that SetDateAction stored at UTC midnight
     * shows the same calendar day in any time zone.
     */
    private fun mapToString(user: User): String? =
            DateTimeFormat.shortDate().withZoneUTC().print(user.birthDay)
}
