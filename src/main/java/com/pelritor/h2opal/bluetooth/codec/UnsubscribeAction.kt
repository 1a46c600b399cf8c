/*
 * Action0 that, when invoked, unsubscribes the one Subscription it was built with.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.Subscription
import rx.functions.Action0

class UnsubscribeAction(private val subscription: Subscription) : Action0 {
    override fun call() {
        subscription.unsubscribe()
    }
}
