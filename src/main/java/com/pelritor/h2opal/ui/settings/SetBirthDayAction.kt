/*
 * Stores a birthday as epoch milliseconds at UTC midnight of the given date.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import rx.functions.Action1

internal class SetBirthDayAction(private val year: Int, private val month: Int, private val day: Int) : Action1<User> {
    override fun call(user: User) {
        // The month arrives zero-based, as DateValueMapper emits it, so 0 means January; an
        // impossible date makes LocalDate throw.
        user.birthDay = LocalDate(year, month + 1, day)
                .toDateTimeAtStartOfDay(DateTimeZone.UTC)
                .millis
    }
}
