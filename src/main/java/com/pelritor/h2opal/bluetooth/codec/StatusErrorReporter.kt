/*
 * Parses a status packet with parseStatus and logs a PalStatusException carrying it whenever
 * initError, accLostCount or eepromErrorCount is nonzero; an all-zero status logs nothing.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.exceptions.PalStatusException
import rx.functions.Action1
import timber.log.Timber

object StatusErrorReporter : Action1<ByteArray> {
    override fun call(data: ByteArray) {
        val message = parseStatus(data)

        if (message.initError != 0 || message.accLostCount != 0 || message.eepromErrorCount != 0) {
            Timber.e(PalStatusException(message))
        }
    }
}
