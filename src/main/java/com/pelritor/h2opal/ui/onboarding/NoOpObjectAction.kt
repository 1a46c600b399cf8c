/*
 * Accepts any value, including null, and ignores it without side effects.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

internal object NoOpObjectAction : Action1<Any?> {
    override fun call(t: Any?) = Unit
}
