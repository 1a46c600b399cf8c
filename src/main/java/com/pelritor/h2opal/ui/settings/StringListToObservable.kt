package com.pelritor.h2opal.ui.settings

import java.util.concurrent.atomic.AtomicReference

internal class StringListToObservable(private val subjectRef: AtomicReference<h.j.b_2<String>?>) : h.c.g_2<List<String>, h.j.b_2<String>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(list: List<String>): h.j.b_2<String>? {
        return subjectRef.get()
    }

}
