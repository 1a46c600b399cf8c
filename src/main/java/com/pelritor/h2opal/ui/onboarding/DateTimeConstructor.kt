/*
 * Builds a LocalDate from any object by passing it to Joda's LocalDate(Object) constructor.
 */
package com.pelritor.h2opal.ui.onboarding

import org.joda.time.LocalDate

object DateTimeConstructor : (Any?) -> LocalDate {
    override fun invoke(obj: Any?): LocalDate = LocalDate(obj)
}
