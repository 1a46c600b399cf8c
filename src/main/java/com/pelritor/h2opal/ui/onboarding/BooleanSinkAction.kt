/*
 * Swallows each Boolean it is given and returns Unit without side effects.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

internal object BooleanSinkAction : Action1<Boolean> {
    override fun call(b: Boolean) = Unit
}
