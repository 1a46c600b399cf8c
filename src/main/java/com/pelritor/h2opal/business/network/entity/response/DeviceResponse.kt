/*
 * Holds one device record as it comes back from the network; createDevice copies it into a Device.
 */
package com.pelritor.h2opal.business.network.entity.response

/**
 * Only userCalibration is nullable, and updated and created are the only Long fields.
 */
data class DeviceResponse(
    val calibrationIsNeeded: Boolean,
    val factoryCalibration: String,
    val userCalibration: String?,
    val modelAssembly: String,
    val currentMassLevel: Int,
    val batteryLevel: Int,
    val bottleCapacity: Int,
    val hardwareRevision: String,
    val manufacturer: String,
    val factoryFirmwareUploadTimestamp: String,
    val firmwareVersion: String,
    val modelNumber: String,
    val activated: Boolean,
    val updated: Long,
    val created: Long,
    val paired: Boolean,
    val name: String,
    val serialNumber: String
)
