package com.pelritor.h2opal.bluetooth.codec

import h.c.b_2

object IgnoreIntegerConsumer : b_2<Int> {
    override fun call(integer: Int) {

    }
}
