/*
 * Receives a Boolean and ignores it, doing nothing on each call.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

internal object NoOpBooleanAction : Action1<Boolean> {
    override fun call(t: Boolean) = Unit
}
