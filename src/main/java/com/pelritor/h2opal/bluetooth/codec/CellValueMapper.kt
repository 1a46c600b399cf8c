/*
 * Parses a notification with parseCounters, logs the resulting H2OPalCell at debug level, and
 * returns only its waterVolumeRaw.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Func1
import timber.log.Timber

object CellValueMapper : Func1<ByteArray, Int> {
    override fun call(data: ByteArray): Int {
        val cell: H2OPalCell = parseCounters(data)
        Timber.d(cell.toString())
        return cell.waterVolumeRaw
    }
}
