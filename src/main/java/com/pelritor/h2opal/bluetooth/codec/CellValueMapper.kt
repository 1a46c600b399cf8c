package com.pelritor.h2opal.bluetooth.codec

import h.c.g_2
import k.a.a_2

object CellValueMapper : g_2<ByteArray, Int> {
    override fun call(data: ByteArray): Int {
        val cell: H2OPalCell = parseCounters(data)
        a_2.a(cell.toString())
        return cell.waterVolumeRaw
    }
}
