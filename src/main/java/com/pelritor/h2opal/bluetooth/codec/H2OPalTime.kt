/*
 * Holds a decoded time reply: header bytes and UTC time.
 */
package com.pelritor.h2opal.bluetooth.codec

import org.joda.time.DateTime

data class H2OPalTime(
        val length: Byte,
        val dataType: Byte,
        val command: Byte,
        val time: DateTime)
    : PalPacket()
