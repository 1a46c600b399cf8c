/*
 * Action that takes each Unit event and does nothing with it.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1

object NoOpAction : Action1<Unit> {
    override fun call(s: Unit?) {}
}
