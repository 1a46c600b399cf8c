/*
 * Gathers the expected device name and the UUIDs that the Bluetooth code looks up, each public
 * UUID built once by uuidFromShort from a four-character hex string.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.uuidFromShort
import java.util.UUID

object PalUuids {
    /**
     * A plain String constant; it is not passed through uuidFromShort.
     */
    val deviceName = "H2O-Pal_FW3"
    /**
     * The service UUID; the other public UUIDs below are characteristics read from it, written to
     * it or watched on it.
     */
    val serviceUuid: UUID = uuidFromShort("FFF0")
    val calibrationUuid: UUID = uuidFromShort("FFE1")
    val historyUuid: UUID = uuidFromShort("FFE2")
    private val commandUuid: UUID = uuidFromShort("FFE4") // not needed
    val massUuid: UUID = uuidFromShort("FFE3")
    private val configUuid: UUID = uuidFromShort("FFE5") // not needed
    private val otaUuid: UUID = uuidFromShort("FFE6") // not needed
    val controlUuid: UUID = uuidFromShort("FFE7")
    val settingsUuid: UUID = uuidFromShort("FFE8")
    val timeUuid: UUID = uuidFromShort("FFF3")
}
