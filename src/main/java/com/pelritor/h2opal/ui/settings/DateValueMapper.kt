/*
 * Converts a date into a PickedDate with a zero-based month, so March (3) becomes 2.
 */
package com.pelritor.h2opal.ui.settings

import org.joda.time.LocalDate
import rx.functions.Func1

internal object DateValueMapper : Func1<LocalDate,PickedDate> {
    override fun call(dateTime: LocalDate): PickedDate =
            PickedDate(dateTime.year, dateTime.monthOfYear - 1, dateTime.dayOfMonth)
}
