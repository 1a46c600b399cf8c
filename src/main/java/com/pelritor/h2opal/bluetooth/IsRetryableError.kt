/*
 * Treats every error as retryable except LowBatteryException, for which it returns false.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.bluetooth.exceptions.LowBatteryException

internal object IsRetryableError : Function1<Throwable, Boolean> {
  override fun invoke(p1: Throwable) = p1 !is LowBatteryException
}
