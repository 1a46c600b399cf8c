/*
 * Emits the given integer once, about 50 milliseconds later; for example, invoke(3) yields 3 after
 * the delay.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable
import java.util.concurrent.TimeUnit

internal object DelayedIntegerFunc : Function1<Int, Observable<Int>> {
  override fun invoke(p1: Int) = Observable.just(p1).delay(50, TimeUnit.MILLISECONDS)
}
