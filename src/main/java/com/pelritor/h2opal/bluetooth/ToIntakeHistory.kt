/*
 * Rx mapping from a device to the observable returned by getIntakeHistory.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import rx.functions.Func1

internal object ToIntakeHistory : Func1<H2OPalDevice, Observable<HistoryResult>> {
  override fun call(t: H2OPalDevice) = t.getIntakeHistory()
}
