/*
 * Rx mapping from a device to the bottle data held by its payload provider.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Func1

internal object ToBottleData : Func1<H2OPalDevice, H2OPalBottleData> {
  override fun call(t: H2OPalDevice) = t.payloadProvider.payload
}
