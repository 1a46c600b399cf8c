/*
 * Byte-array Action1 whose call does nothing, so received arrays are dropped.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Action1

object DiscardBytesConsumer : Action1<ByteArray> {
    override fun call(bytes: ByteArray) {
    }
}
