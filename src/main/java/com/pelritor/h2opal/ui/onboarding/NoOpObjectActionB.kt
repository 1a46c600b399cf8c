/*
 * Takes any object or null and discards it, performing no action.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

internal object NoOpObjectActionB : Action1<Any?> {
    override fun call(t: Any?) = Unit
}
