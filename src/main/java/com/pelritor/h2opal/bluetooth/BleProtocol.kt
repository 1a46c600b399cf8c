package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.bluetooth.exceptions.UnknownFirmwareException
import com.pelritor.h2opal.bluetooth.sync.AppUuids
import com.pelritor.h2opal.bluetooth.sync.BootloaderUuids
import java.util.UUID

// Standard Bluetooth UUIDs
val serialNumberUuid: UUID = shortToBluetoothUuid("2A25")
val firmwareRevisionUuid: UUID = shortToBluetoothUuid("2A26")
val hardwareRevisionUuid = shortToBluetoothUuid("2A27")
val batteryLevelUuid = shortToBluetoothUuid("2A19")

// Vendor-specific UUIDs for H2OPal communication
val dataUuid = vendorUuid("FFC1")
val commandUuid = vendorUuid("FFC2")
// The OAD image header goes to FFC2; the FW3 image version is read on FFE6
val imageInfoUuid = commandUuid
val firmwareVersionUuid: UUID = uuidFromShort("FFE6")

// Default calibration values as a hex string
private val defaultCalibrationHex = "204E204E0000204E"

/**
 * Converts calibration data from hex string to byte array.
 * Handles both encoded and raw calibration formats.
 */
fun calibrationBytesFromHex(calibrationHex: String) =
  when(calibrationHex.length) {
    // A 16-character string is taken as the 8 encoded bytes; any other length is treated as a raw
    // record and re-encoded.
    defaultCalibrationHex.length -> ConversionUtils.hexToBytes(calibrationHex)
    else -> encodeCalibration(decodeCalibrationRecord(ConversionUtils.hexToBytes(calibrationHex)))
  }

/**
 * Checks if the calibration is the default one.
 */
fun isDefaultCalibration(calibrationHex: String) = calibrationHex == defaultCalibrationHex

/**
 * Decodes calibration data from bytes 10 to 15 of a raw calibration array.
 */
fun decodeCalibrationRecord(data:ByteArray) : H2OPalCalibrationData {
  // Needs at least 16 bytes or indexing throws; bytes 0 to 9 are ignored.
  val emptyCal = ConversionUtils.toUnsignedWord(data[10], data[11])
  val fullCal = ConversionUtils.toUnsignedWord(data[12], data[13])
  val bottleCal = ConversionUtils.toUnsignedWord(data[14], data[15])

  // The bottle value fills both the first and second slots.
  return H2OPalCalibrationData(bottleCal, bottleCal, emptyCal, fullCal)
}

/**
 * Parses calibration data using the block layout that belongs to the given firmware.
 */
fun parseCalibration(data: ByteArray, firmware: String) : H2OPalCalibrationData {
  // Only the two known device names are accepted; both layouts read just the first 8 bytes.
  return when (firmware) {
    AppUuids.deviceName() -> parseBlockLayoutA(data)
    BootloaderUuids.deviceName() -> parseBlockLayoutB(data)
    else -> throw UnknownFirmwareException()
  }
}

/**
 * Parses calibration data using layout B.
 */
private fun parseBlockLayoutB(data: ByteArray) : H2OPalCalibrationData {
  // Layout B starts with empty and full, and puts its version in the second slot.
  val emptyCal = ConversionUtils.toUnsignedWord(data[0], data[1])
  val fullCal = ConversionUtils.toUnsignedWord(data[2], data[3])
  val bottleCal = ConversionUtils.toUnsignedWord(data[4], data[5])
  val version = ConversionUtils.toUnsignedWord(data[6], data[7])

  return H2OPalCalibrationData(bottleCal, version, emptyCal, fullCal)
}

/**
 * Parses calibration data using layout A.
 */
private fun parseBlockLayoutA(data: ByteArray) : H2OPalCalibrationData {
  val bottleCal = ConversionUtils.toUnsignedWord(data[0], data[1])
  val massCal = ConversionUtils.toUnsignedWord(data[2], data[3])
  val emptyCal = ConversionUtils.toUnsignedWord(data[4], data[5])
  val fullCal = ConversionUtils.toUnsignedWord(data[6], data[7])

  return H2OPalCalibrationData(bottleCal, massCal, emptyCal, fullCal)
}

/**
 * Encodes the four calibration values as little-endian 16-bit words.
 */
fun encodeCalibration(payload: H2OPalCalibrationData): ByteArray {
  // For example, bottleVolume 500 (0x01F4) encodes as F4 01; bits above 16 are dropped.
  return byteArrayOf(
    payload.bottleVolume.and(0xff).toByte(),
    payload.bottleVolume.shr(8).and(0xff).toByte(),
    payload.massLevel.and(0xff).toByte(),
    payload.massLevel.shr(8).and(0xff).toByte(),
    payload.emptyAdc.and(0xff).toByte(),
    payload.emptyAdc.shr(8).and(0xff).toByte(),
    payload.fullAdc.and(0xff).toByte(),
    payload.fullAdc.shr(8).and(0xff).toByte()
  )
}

/**
 * Three fixed leading bytes, then empty, full and bottle volume, each low byte first; massLevel is
 * not sent.
 */
fun encodeConfig(payload: H2OPalCalibrationData) : ByteArray {
  return byteArrayOf(
    0x08,
    0x02,
    0x01,
    payload.emptyAdc.and(0xff).toByte(),
    payload.emptyAdc.shr(8).and(0xff).toByte(),
    payload.fullAdc.and(0xff).toByte(),
    payload.fullAdc.shr(8).and(0xff).toByte(),
    payload.bottleVolume.and(0xff).toByte(),
    payload.bottleVolume.shr(8).and(0xff).toByte()
  )
}

/**
 * For example, "2A19" becomes 00002A19-0000-1000-8000-00805F9B34FB on the Bluetooth base UUID.
 */
private fun shortToBluetoothUuid(shortUuid: String) = UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805F9B34FB")

private fun vendorUuid(shortUuid: String) = UUID.fromString("F000" + shortUuid + "-0451-4000-B000-000000000000")

fun uuidFromShort(shortUuid: String) = UUID.fromString("F4E2" + shortUuid + "-A478-4D4B-9EAA-30289064E0D1")
