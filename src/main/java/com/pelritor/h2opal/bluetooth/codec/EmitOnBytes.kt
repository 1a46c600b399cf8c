package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2

class EmitOnBytes(private val subject: h.j.b_2<Any>) : b_2<ByteArray> {
    override fun call(bytes: ByteArray) {
        subject.onNext(Any())
    }
}
