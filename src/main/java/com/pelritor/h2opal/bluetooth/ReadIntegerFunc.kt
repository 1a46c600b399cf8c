/*
 * Rx mapping from a device to the observable of its weight sensor reading.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal object ReadIntegerFunc : Func1<H2OPalDevice, Observable<Int>> {
  override fun call(t: H2OPalDevice) = t.readWeightSensor()
}
