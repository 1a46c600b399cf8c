/*
 * Holds one cell packet as a PalPacket: three header bytes and three Int volume fields.
 */
package com.pelritor.h2opal.bluetooth.codec

data class H2OPalCell(
    val length: Byte,
    val dataType: Byte,
    val command: Byte,
    val waterVolumeRaw: Int,
    val waterVolumeMl: Int,
    val waterVolumeErrorMl: Int
) : PalPacket()
