/*
 * Holds one calibration packet as a PalPacket: three header bytes, a Joda DateTime, and eight Int
 * fields; being a data class, it compares by value.
 */
package com.pelritor.h2opal.bluetooth.codec

import org.joda.time.DateTime

data class H2OPalCalibration(
    val length: Byte,
    val dataType: Byte,
    val command: Byte,
    val timestamp: DateTime,
    val emptyRaw: Int,
    val fullRaw: Int,
    val volume: Int,
    val emptyLimit: Int,
    val fullLimit: Int,
    val changeMinPour: Int,
    val changeMinFill: Int
) : PalPacket()
