/*
 * Rx mapping that turns each device into the observable returned by its connect call.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal object ConnectFunc : Func1<H2OPalDevice, Observable<H2OPalDevice>> {
  override fun call(t: H2OPalDevice) = t.connect()
}
