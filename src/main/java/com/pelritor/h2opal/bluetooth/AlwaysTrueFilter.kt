/*
 * Rx predicate over booleans that returns true for any input, null included.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Func1

internal object AlwaysTrueFilter : Func1<Boolean, Boolean> {
  override fun call(t: Boolean?) = true
}
