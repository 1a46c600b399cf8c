/*
 * Rx mapping from a device to the observable returned by isBottleConnected.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal object ReadBooleanFunc : Func1<H2OPalDevice, Observable<Boolean>> {
  override fun call(t: H2OPalDevice) = t.isBottleConnected()
}
