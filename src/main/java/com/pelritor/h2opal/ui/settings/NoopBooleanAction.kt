package com.pelritor.h2opal.ui.settings

import rx.functions.Action1

/**
 * Does nothing with the Boolean it receives.
 */
internal object NoopBooleanAction : Action1<Boolean> {
    /**
     * Shared stateless instance; the received value is simply discarded.
     */
    override fun call(value: Boolean) {}
}
