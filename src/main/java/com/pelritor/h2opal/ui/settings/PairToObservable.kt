package com.pelritor.h2opal.ui.settings

import java.util.concurrent.atomic.AtomicReference

internal class PairToObservable(private val subjectRef: AtomicReference<h.j.b_2<PickedTime>?>) : h.c.g_2<d.b_2<Int, Int>, h.j.b_2<PickedTime>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(pair: d.b_2<Int, Int>): h.j.b_2<PickedTime>? {
        return subjectRef.get()
    }
}
