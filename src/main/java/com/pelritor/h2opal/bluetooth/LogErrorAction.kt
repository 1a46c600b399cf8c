/*
 * Rx action that logs each received throwable at error level through Timber.
 */
package com.pelritor.h2opal.bluetooth

import timber.log.Timber
import rx.functions.Action1

internal object LogErrorAction : Action1<Throwable> {
  override fun call(p1: Throwable?) {
    Timber.e(p1)
  }
}
