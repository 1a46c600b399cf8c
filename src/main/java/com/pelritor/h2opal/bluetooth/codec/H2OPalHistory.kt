/*
 * Holds one decoded history record: two volume readings, record pointer and timestamp.
 */
package com.pelritor.h2opal.bluetooth.codec

import org.joda.time.DateTime

data class H2OPalHistory(
        val length: Byte,
        val dataType: Byte,
        val waterVolumeMl: Int,
        val waterVolumeRaw: Int,
        val pointer: Int,
        val timestamp: DateTime)
    : PalPacket()
