package com.pelritor.h2opal.bluetooth.codec

import org.joda.time.DateTime

data class H2OPalHistory(
        val length: Byte,
        val dataType: Byte,
        val waterWolumeMl: Int,
        val waterWolumeRaw: Int,
        val pointer: Int,
        val timestamp: DateTime)
    : PalPacket()
