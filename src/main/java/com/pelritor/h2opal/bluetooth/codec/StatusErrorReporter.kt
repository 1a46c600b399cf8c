package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.exceptions.PalStatusException
import h.c.b_2
import k.a.a_2

object StatusErrorReporter : b_2<ByteArray> {
    override fun call(data: ByteArray) {
        val message = parseStatus(data)

        if (message.initError != 0 || message.accLostCount != 0 || message.eepromErrorCount != 0) {
            a_2.a(PalStatusException(message))
        }
    }
}
