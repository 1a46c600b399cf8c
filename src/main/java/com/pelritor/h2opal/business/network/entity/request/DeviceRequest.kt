/*
 * Device fields sent to the server. Every field is nullable except paired and serialNumber, so
 * serialNumber is the only string that must be supplied.
 */
package com.pelritor.h2opal.business.network.entity.request

data class DeviceRequest(
    val lastSyncDate: Long?,
    val userCalibration: String?,
    val currentMassLevel: Int?,
    val batteryLevel: Int?,
    val bottleCapacity: Int?,
    val firmwareVersion: String?,
    val paired: Boolean,
    val serialNumber: String
)
