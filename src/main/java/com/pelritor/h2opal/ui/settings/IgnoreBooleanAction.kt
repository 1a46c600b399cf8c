package com.pelritor.h2opal.ui.settings

import rx.functions.Action1

/**
 * Ignores the Boolean it receives.
 */
internal object IgnoreBooleanAction : Action1<Boolean> {
    /**
     * Stateless object, so one shared instance serves every subscription.
     */
    override fun call(value: Boolean) {}
}
