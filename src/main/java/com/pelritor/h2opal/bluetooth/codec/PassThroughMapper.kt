package com.pelritor.h2opal.bluetooth.codec

import h.c.g_2
import h.f_2

object PassThroughMapper : g_2<f_2<ByteArray>, f_2<ByteArray>> {
    override fun call(f: f_2<ByteArray>): f_2<ByteArray> {
        return f
    }
}
