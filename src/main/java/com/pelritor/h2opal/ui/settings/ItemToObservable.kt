package com.pelritor.h2opal.ui.settings

import java.util.concurrent.atomic.AtomicReference

internal class ItemToObservable(private val subjectRef: AtomicReference<h.j.b_2<PickedDate>?>) : h.c.g_2<PickedDate, h.j.b_2<PickedDate>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(date: PickedDate): h.j.b_2<PickedDate>? {
        return subjectRef.get()
    }

}
