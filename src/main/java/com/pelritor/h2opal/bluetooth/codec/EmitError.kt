package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2

class EmitError(private val subject: h.j.b_2<Int>) : b_2<Throwable> {
    override fun call(error: Throwable) {
        subject.onError(error)
    }
}
