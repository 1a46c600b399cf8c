package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal class StateCheckFunc(val wasShown: Int, val openSlot: Int, val newAdc: Int) : Func1<H2OPalDevice, Observable<Boolean>> {
  override fun call(t: H2OPalDevice) = t.calibrate(wasShown, openSlot, newAdc)
}
