package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.ui.settings.PickedDate
import org.a.a.m
import rx.functions.Func1

object DateFieldsMapper : Func1<m, PickedDate> {
    override fun call(date: m) = mapFields(date)

    // The picker counts months from zero
    private fun mapFields(date: m): PickedDate? =
            PickedDate(date.d(), date.e() - 1, date.f())
}
