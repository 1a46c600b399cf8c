/*
 * Accepts a nullable Boolean and discards it with no effect.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

internal object NoOpBooleanConsumer : Action1<Boolean> {

    override fun call(t: Boolean?) {
    }
}
