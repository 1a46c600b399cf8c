/*
 * Holds the bottle device record that Gson reads and writes, with one JSON key per property.
 */
package com.pelritor.h2opal.business.device

import com.google.gson.annotations.SerializedName
import com.pelritor.h2opal.bluetooth.codec.PalUuids

/**
 * Only lastSyncDate and userCalibration may be null. lastSyncDate defaults to null and pinRequired
 * to false when a constructor call omits them.
 */
data class Device(
  @field:SerializedName("lastSyncDate")
  val lastSyncDate: Long? = null,
  @field:SerializedName("calibrationIsNeeded")
  val calibrationIsNeeded: Boolean,
  @field:SerializedName("factoryCalibration")
  val factoryCalibration: String,
  @field:SerializedName("userCalibration")
  val userCalibration: String?,
  @field:SerializedName("modelAssembly")
  val modelAssembly: String,
  @field:SerializedName("currentMassLevel")
  val currentMassLevel: Int,
  @field:SerializedName("batteryLevel")
  val batteryLevel: Int,
  @field:SerializedName("bottleCapacity")
  val bottleCapacity: Int,
  @field:SerializedName("hardwareRevision")
  val hardwareRevision: String,
  @field:SerializedName("manufacturer")
  val manufacturer: String,
  @field:SerializedName("factoryFirmwareUploadTimestamp")
  val factoryFirmwareUploadTimestamp: String,
  @field:SerializedName("firmwareVersion")
  val firmwareVersion: String,
  @field:SerializedName("modelNumber")
  val modelNumber: String,
  @field:SerializedName("activated")
  val activated: Boolean,
  @field:SerializedName("updated")
  val updated: Long,
  @field:SerializedName("created")
  val created: Long,
  @field:SerializedName("paired")
  val paired: Boolean,
  @field:SerializedName("name")
  val name: String,
  @field:SerializedName("serialNumber")
  val serialNumber: String,
  @field:SerializedName("pinRequired")
  val pinRequired: Boolean = false
) {
  /**
   * Returns false when firmwareVersion contains PalUuids.deviceName, ignoring case, and true
   * otherwise. It also returns true when that name is absent from the string.
   */
  fun isFirmwareSupported() = !firmwareVersion.contains(PalUuids.deviceName, ignoreCase = true)
}
