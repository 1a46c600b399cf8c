package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2
import h.f_2

class EmitOnNotify(private val subject: h.j.a_2<Any>) : b_2<f_2<ByteArray>> {
    override fun call(observable: f_2<ByteArray>) {
        subject.onNext(Any())
    }
}
