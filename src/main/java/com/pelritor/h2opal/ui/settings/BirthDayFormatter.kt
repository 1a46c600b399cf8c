/*
 * Formats the user's birthday as a short date, printed in UTC.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import org.joda.time.format.DateTimeFormat
import rx.functions.Func1

internal object BirthDayFormatter : Func1<User, String> {
    /**
     * UTC printing keeps the day that SetBirthDayAction stored as UTC midnight.
     */
    override fun call(user: User): String = DateTimeFormat.shortDate().withZoneUTC().print(user.birthDay)
}
