/*
 * Holds the bottle's advertising, disconnect and measurement settings. The defaults form a
 * complete write message: length 17 equals the bytes encodeSettings emits after the length byte.
 * parseSettings fills every field except measurementLoadCellErrorMl.
 */
package com.pelritor.h2opal.bluetooth.codec

data class H2OPalSettings(
        val length: Byte = 17,
        val dataType: Byte = 1,
        val command: Byte = 2,
        val advertiseOFFTimeLongMin: Int = 61,
        val advertiseOFFTimeShortMin: Int = 6,
        val advertiseONTimeS: Int = 61,
        val disconnectTimeMin: Int = 1,
        val advertisePositionMg: Int = 1001,
        val advertisePositionDivergenceMg: Int = 101,
        val measurementPositionMg: Int = -1001,
        val measurementPositionDivergenceZmg: Int = 101,
        val measurementPositionDivergenceXYmg: Int = 101,
        val measurementPositionErrorMg: Int = 51,
        val accelMeasurementIntervalMs: Int = 251,
        val measurementLoadCellErrorMl: Int = 3)
    : PalPacket()
