/*
 * Converts a byte array to an Int by delegating to parseUint16.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Func1

object RawValueMapper : Func1<ByteArray, Int> {
    override fun call(data: ByteArray): Int {
        return parseUint16(data)
    }
}
