/*
 * Byte-array predicate that reports every input as valid by returning true.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Func1

object AlwaysValidFilter : Func1<ByteArray, Boolean> {
    override fun call(bytes: ByteArray): Boolean {
        return true
    }
}
