/*
 * Rx action that holds a subscription and cancels it whenever it runs.
 */
package com.pelritor.h2opal.bluetooth

import rx.Subscription
import rx.functions.Action0

internal class UnsubscribeActionAlt(val subscription: Subscription) : Action0 {
  override fun call() = subscription.unsubscribe()
}
