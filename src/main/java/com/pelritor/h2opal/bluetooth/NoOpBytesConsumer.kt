/*
 * Rx action that accepts a byte array and ignores it, null included.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Action1

internal object NoOpBytesConsumer: Action1<ByteArray> {
  override fun call(p1: ByteArray?) {
  }

}
