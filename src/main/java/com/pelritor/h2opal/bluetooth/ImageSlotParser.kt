/*
 * Reads the first notification byte to find the active image slot; image A raises
 * ImageAActiveException through Exceptions.propagate, otherwise the stored connection is returned.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.bluetooth.exceptions.ImageAActiveException
import com.polidea.rxandroidble.RxBleConnection
import timber.log.Timber
import rx.exceptions.Exceptions
import rx.functions.Func1

internal class ImageSlotParser(val t: RxBleConnection) : Func1<ByteArray, RxBleConnection> {
  override fun call(p1: ByteArray?): RxBleConnection {
    // Only bit 0 counts: 0x02 means image A, 0x03 does not.
    val imageSet = (p1!![0].toInt() and 0x01) == 0
    Timber.d("Image A set: $imageSet")
    if (imageSet) {
      Exceptions.propagate(ImageAActiveException())
    }
    return t
  }
}
