/*
 * Splits a LocalDate into year, month and day fields for the picker, for example a monthOfYear of
 * 12 gives a month of 11.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.ui.settings.PickedDate
import org.joda.time.LocalDate
import rx.functions.Func1

object DateFieldsMapper : Func1<LocalDate, PickedDate> {
    override fun call(date: LocalDate) = mapFields(date)

    // The picker counts months from zero
    private fun mapFields(date: LocalDate): PickedDate? =
            PickedDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
}
