package com.pelritor.h2opal.bluetooth.sync

import java.util.UUID

// Old bootloader (OAD) firmware: the TI OAD service and the firmware revision string
object BootloaderUuids {
    /**
     * Same 128-bit base as the application UUIDs, with short id FFC0.
     */
    fun serviceUuid(): UUID = UUID.fromString("F000FFC0-0451-4000-B000-000000000000")
    fun deviceName() = "H2O-Pal_BL"
}
