/*
 * Collects bottle details that are set one at a time after construction and assembles them into an
 * H2OPalBottleData payload on demand. It also forwards the UUIDs held by PalUuids. All four
 * lateinit properties must be assigned before payload is read.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.H2OPalBottleData
import com.pelritor.h2opal.bluetooth.H2OPalCalibrationData
import com.pelritor.h2opal.bluetooth.PayloadProvider
import java.util.UUID

class DeviceInfoBuilder(private val firmware: String) : PayloadProvider {

    lateinit var serialNumber: String
    lateinit var calibrationData: H2OPalCalibrationData
    lateinit var calibrationHex: String
    lateinit var hardwareVersion: String

    var batteryLevel: Int = 0
    var lastSyncDate: Long = 0
    var currentMassLevel: Int = 0

    /**
     * Builds a new object on every read, so later changes to batteryLevel, lastSyncDate or
     * currentMassLevel show up. Bottle volume and mass level come from calibrationData.
     */
    override val payload: H2OPalBottleData
        get() = H2OPalBottleData(
                serialNumber,
                firmware,
                calibrationData.bottleVolume,
                calibrationData.massLevel,
                batteryLevel,
                calibrationHex,
                true,
                lastSyncDate,
                hardwareVersion,
                currentMassLevel)

    val timeUuid: UUID
        get() = PalUuids.timeUuid

    val historyUuid: UUID
        get() = PalUuids.historyUuid

    val calibrationUuid: UUID
        get() = PalUuids.calibrationUuid

    val massUuid: UUID
        get() = PalUuids.massUuid

    val controlUuid: UUID
        get() = PalUuids.controlUuid

    val settingsUuid: UUID
        get() = PalUuids.settingsUuid

}
