/*
 * Rx predicate over throwables that returns false for every one it receives.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Func1

internal object AlwaysFalseFilter : Func1<Throwable, Boolean> {
  override fun call(t: Throwable) = false
}
