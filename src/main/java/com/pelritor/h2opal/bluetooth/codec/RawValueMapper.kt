package com.pelritor.h2opal.bluetooth.codec

import h.c.g_2

object RawValueMapper : g_2<ByteArray, Int> {
    override fun call(data: ByteArray): Int {
        return data.parseUint16()
    }
}
