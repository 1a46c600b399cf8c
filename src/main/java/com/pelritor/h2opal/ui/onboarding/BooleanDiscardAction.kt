/*
 * Accepts a Boolean and does nothing with it, for subscribers that need no side effect.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

internal object BooleanDiscardAction : Action1<Boolean> {
    override fun call(b: Boolean) = Unit
}
