package com.pelritor.h2opal.ui.settings

import rx.functions.Action1

/**
 * Stateless singleton, so one instance can be shared by any number of subscriptions.
 */
internal object ConfirmedBooleanActionM : Action1<Boolean> {
    override fun call(result: Boolean) {
        // The result is ignored.
    }
}
