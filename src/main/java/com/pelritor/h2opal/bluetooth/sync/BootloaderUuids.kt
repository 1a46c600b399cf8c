package com.pelritor.h2opal.bluetooth.sync

import java.util.UUID

// Old bootloader (OAD) firmware: TI OAD service; the revision string is not in the code: chosen, the bottle stand-in uses the same
object BootloaderUuids {
    fun serviceUuid(): UUID = UUID.fromString("F000FFC0-0451-4000-B000-000000000000")
    fun deviceName() = "H2O-Pal_BL"
}
