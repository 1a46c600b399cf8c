package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2

class EmitInteger(private val subject: h.j.b_2<Int>) : b_2<Int> {
    override fun call(integer: Int) {
        subject.onNext(integer)
    }
}
