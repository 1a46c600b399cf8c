/*
 * Sets a user's birth day from the picker's year, month and day fields.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import rx.functions.Action1

class SetDateAction(
        private val year: Int,
        private val month: Int,
        private val day: Int
) : Action1<User> {
    override fun call(user: User) = applyDate(user)

    // The picker counts months from zero
    private fun applyDate(user: User) {
        // The month goes back to one-based before building the date. Storing millis at UTC
        // midnight lets ToDateTime and BirthDayTextMapper read back the same day. Out-of-range
        // fields, such as a picker month of 12, make LocalDate throw.
        user.birthDay = LocalDate(year, month + 1, day)
                .toDateTimeAtStartOfDay(DateTimeZone.UTC)
                .millis
    }
}
