/*
 * When invoked, unsubscribes the first Subscription and then the second; if the first throws, the
 * second is skipped.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.Subscription
import rx.functions.Action0

class UnsubscribeBoth(
    private val first: Subscription,
    private val second: Subscription
) : Action0 {
    override fun call() {
        first.unsubscribe()
        second.unsubscribe()
    }
}
