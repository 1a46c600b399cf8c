package com.pelritor.h2opal.bluetooth.codec

import h.c.g_2

object AcceptBytesFilter : g_2<ByteArray, Boolean> {
    override fun call(bytes: ByteArray?): Boolean {
        return true;
    }
}
