/*
 * Int Action1 with an empty body, so each received value is dropped.
 */
package com.pelritor.h2opal.bluetooth.codec

import rx.functions.Action1

object IgnoreIntegerConsumer : Action1<Int> {
    override fun call(integer: Int) {

    }
}
