/*
 * Merges fresh readings from the bottle into an existing Device record.
 */
package com.pelritor.h2opal.business.device

import com.pelritor.h2opal.bluetooth.H2OPalBottleData

/**
 * Builds a new Device rather than changing this one. Sync date, user calibration, mass level,
 * battery, capacity, firmware, paired flag and serial number come from the bottle. All other
 * properties are copied over, except pinRequired, which is not passed and so resets to false.
 */
fun Device.applyBottleData(bottleData: H2OPalBottleData): Device {
  return Device(
    lastSyncDate = bottleData.lastSyncDate,
    calibrationIsNeeded = calibrationIsNeeded,
    factoryCalibration = factoryCalibration,
    userCalibration = bottleData.userCalibration,
    modelAssembly = modelAssembly,
    currentMassLevel = bottleData.currentMassLevel,
    batteryLevel = bottleData.bottleBattery,
    bottleCapacity = bottleData.bottleCapacity,
    hardwareRevision = hardwareRevision,
    manufacturer = manufacturer,
    factoryFirmwareUploadTimestamp = factoryFirmwareUploadTimestamp,
    firmwareVersion = bottleData.firmwareVersion,
    modelNumber = modelNumber,
    activated = activated,
    updated = updated,
    created = created,
    paired = bottleData.paired,
    name = name,
    serialNumber = bottleData.serialNumber
  )
}
