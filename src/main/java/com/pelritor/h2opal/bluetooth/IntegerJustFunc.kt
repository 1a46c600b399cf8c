/*
 * Wraps an integer in an observable that emits just that value, with no delay.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable

internal object IntegerJustFunc : Function1<Int, Observable<Int>> {
  override fun invoke(i: Int) = Observable.just(i)
}
