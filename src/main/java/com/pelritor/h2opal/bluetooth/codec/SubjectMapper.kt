package com.pelritor.h2opal.bluetooth.codec

import h.c.g_2

class SubjectMapper(private val subject: h.j.b_2<Int>) : g_2<ByteArray, h.j.b_2<Int>> {
    override fun call(bytes: ByteArray): h.j.b_2<Int> {
        return subject
    }
}
