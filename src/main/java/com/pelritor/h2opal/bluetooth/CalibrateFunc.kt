/*
 * Lets a device stream flatMap straight into calibrate, using fixed volume and ADC readings.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal class CalibrateFunc(val bottleVolume: Int, val emptyAdc: Int, val fullAdc: Int) : Func1<H2OPalDevice, Observable<Boolean>> {
  override fun call(t: H2OPalDevice) = t.calibrate(bottleVolume, emptyAdc, fullAdc)
}
