/*
 * Turns epoch milliseconds into a calendar date read in UTC.
 */
package com.pelritor.h2opal.ui.settings

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

internal object DateTimeFactory : (Long) -> LocalDate {
    override fun invoke(millis: Long): LocalDate = LocalDate(millis, DateTimeZone.UTC)
}
