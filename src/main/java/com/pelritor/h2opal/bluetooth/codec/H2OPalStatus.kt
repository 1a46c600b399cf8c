/*
 * Holds a decoded status reply: header bytes plus four unsigned single-byte values.
 */
package com.pelritor.h2opal.bluetooth.codec

data class H2OPalStatus(
        val length: Byte,
        val dataType: Byte,
        val command: Byte,
        val initError: Int,
        val accLostCount: Int,
        val disableHistory: Int,
        val eepromErrorCount: Int)
