package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.ui.settings.PickedDate
import h.j.b_2
import java.util.concurrent.atomic.AtomicReference
import rx.functions.Func1

internal class SettingsObservableSelector(private val ref: AtomicReference<b_2<PickedDate>?>) : Func1<PickedDate, b_2<PickedDate>?> {
    override fun call(date: PickedDate): b_2<PickedDate>? {
        return ref.get()
    }
}
