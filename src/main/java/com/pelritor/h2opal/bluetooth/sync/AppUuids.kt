package com.pelritor.h2opal.bluetooth.sync

import java.util.UUID

// Old application firmware: service UUID and firmware revision string
object AppUuids {
    /**
     * Same 128-bit base as AppFirmware's characteristics, with short id AA00.
     */
    fun serviceUuid(): UUID = UUID.fromString("F000AA00-0451-4000-B000-000000000000")
    fun deviceName() = "H2O-Pal_FW2"
}
