/*
 * Collects one bottle's state field by field and builds an H2OPalBottleData payload from it. Every
 * lateinit field must be set before payload is read, or the read throws
 * UninitializedPropertyAccessException.
 */
package com.pelritor.h2opal.bluetooth.sync

import com.pelritor.h2opal.bluetooth.H2OPalBottleData
import com.pelritor.h2opal.bluetooth.H2OPalCalibrationData
import com.pelritor.h2opal.bluetooth.PayloadProvider
import java.util.UUID

// State of an old-firmware bottle, and its characteristic UUIDs
class AppFirmware(val firmwareRevision: String) : PayloadProvider {

    lateinit var serialNumber: String
    lateinit var hardwareRevision: String
    lateinit var calibration: H2OPalCalibrationData
    var batteryLevel = 0
    var massLevel = 0
    /**
     * Stays empty until setCalibrationHex is called, so the payload still builds.
     */
    private var calibrationHex = ""

    fun setCalibrationHex(hex: String) {
        calibrationHex = hex
    }

    fun dataUuid(): UUID = uuid("AA01")
    fun commandUuid(): UUID = uuid("AA02")
    fun timestampUuid(): UUID = uuid("AA03")
    fun historyDataUuid(): UUID = uuid("AA04")
    fun sensorUuid(): UUID = uuid("AA05")

    override val payload: H2OPalBottleData
        get() = H2OPalBottleData(serialNumber, firmwareRevision, calibration.bottleVolume, calibration.massLevel, batteryLevel,
                calibrationHex, true, hardwareVersion = hardwareRevision, currentMassLevel = massLevel)

    /**
     * Expands a four-character code into the full UUID; "AA01" gives
     * F000AA01-0451-4000-B000-000000000000.
     */
    private fun uuid(short: String) = UUID.fromString("F000" + short + "-0451-4000-B000-000000000000")
}
