package com.pelritor.h2opal.ui.settings

import java.util.concurrent.atomic.AtomicReference

internal class ArrayToIndexObservableB(private val subjectRef: AtomicReference<h.j.b_2<Int>?>) : h.c.g_2<Array<String>, h.j.b_2<Int>?> {

    // Ignores the input and hands back the subject held by the caller.
    override fun call(array: Array<String>): h.j.b_2<Int>? {
        return subjectRef.get()
    }

}
