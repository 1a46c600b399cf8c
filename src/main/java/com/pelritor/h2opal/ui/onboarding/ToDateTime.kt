/*
 * Reads a user's birth-day millis back as a LocalDate.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import rx.functions.Func1

object ToDateTime : Func1<User, LocalDate> {
    override fun call(user: User) = toDateTime(user)

    /**
     * The date is read in UTC, so a value stored at UTC midnight by SetDateAction gives the same
     * calendar day.
     */
    private fun toDateTime(user: User): LocalDate? = LocalDate(user.birthDay, DateTimeZone.UTC)
}
