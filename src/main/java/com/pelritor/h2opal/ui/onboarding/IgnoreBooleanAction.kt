/*
 * Subscriber action that discards each boolean, null included, and does nothing.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

object IgnoreBooleanAction : Action1<Boolean> {
    override fun call(b: Boolean?) = ignore(b)

    private fun ignore(b: Boolean?) {}
}
