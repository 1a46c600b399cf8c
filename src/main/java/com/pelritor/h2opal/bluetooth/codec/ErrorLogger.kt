package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2
import k.a.a_2

object ErrorLogger : b_2<Throwable> {
    override fun call(error: Throwable) {
        a_2.a(error)
    }
}
