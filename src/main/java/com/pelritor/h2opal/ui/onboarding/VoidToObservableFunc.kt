package com.pelritor.h2opal.ui.onboarding

import h.j.b_2
import java.util.concurrent.atomic.AtomicReference
import rx.functions.Func1

internal class VoidToObservableFunc(private val ref: AtomicReference<b_2<String>?>) : Func1<Void?, b_2<String>?> {
    override fun call(v: Void?): b_2<String>? {
        return ref.get()
    }
}
