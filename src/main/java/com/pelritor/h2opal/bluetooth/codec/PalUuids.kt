package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.uuidFromShort
import java.util.UUID

object PalUuids {
    val deviceName = "H2O-Pal_FW3"
    val serviceUuid: UUID = uuidFromShort("FFF0")
    val notifyUuid: UUID = uuidFromShort("FFE1")
    val writeUuid: UUID = uuidFromShort("FFE2")
    private val commandUuid: UUID = uuidFromShort("FFE4") // not needed
    val readUuid: UUID = uuidFromShort("FFE3")
    private val configUuid: UUID = uuidFromShort("FFE5") // not needed
    private val otaUuid: UUID = uuidFromShort("FFE6") // not needed
    val sensorUuid: UUID = uuidFromShort("FFE7")
    val calibrationUuid: UUID = uuidFromShort("FFE8")
    val statusUuid: UUID = uuidFromShort("FFF3")
}
