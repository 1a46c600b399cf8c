package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2

object IgnoreBytesConsumer : b_2<ByteArray> {
    override fun call(bytes: ByteArray) {

    }
}
