/*
 * Accepts emitted Booleans, including null, and does nothing with them.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Action1

internal object NoOpConsumer : Action1<Boolean> {
    override fun call(t: Boolean?) {

    }
}
