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

    val serviceUuid: UUID
        get() = PalUuids.statusUuid

    val writeUuid: UUID
        get() = PalUuids.writeUuid

    val notifyUuid: UUID
        get() = PalUuids.notifyUuid

    val indicateUuid: UUID
        get() = PalUuids.readUuid

    val readUuid: UUID
        get() = PalUuids.sensorUuid

    val descriptorUuid: UUID
        get() = PalUuids.calibrationUuid

}
