/*
 * Converts a DeviceResponse into the business-layer Device by passing each of its eighteen fields
 * across by name.
 */
package com.pelritor.h2opal.business.network.entity.response

import com.pelritor.h2opal.business.device.Device

/**
 * Named arguments tie each value to its matching Device parameter, so changing the order of the
 * Device constructor does not swap values here.
 */
fun DeviceResponse.createDevice(): Device {
    // No field is checked or converted, so a null userCalibration reaches Device as null.
    return Device(
        calibrationIsNeeded = this.calibrationIsNeeded,
        factoryCalibration = this.factoryCalibration,
        userCalibration = this.userCalibration,
        modelAssembly = this.modelAssembly,
        currentMassLevel = this.currentMassLevel,
        batteryLevel = this.batteryLevel,
        bottleCapacity = this.bottleCapacity,
        hardwareRevision = this.hardwareRevision,
        manufacturer = this.manufacturer,
        factoryFirmwareUploadTimestamp = this.factoryFirmwareUploadTimestamp,
        firmwareVersion = this.firmwareVersion,
        modelNumber = this.modelNumber,
        activated = this.activated,
        updated = this.updated,
        created = this.created,
        paired = this.paired,
        name = this.name,
        serialNumber = this.serialNumber
    )
}
