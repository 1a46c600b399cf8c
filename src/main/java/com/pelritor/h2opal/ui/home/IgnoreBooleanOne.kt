/*
 * Singleton action that discards each Boolean it receives.
 */
package com.pelritor.h2opal.ui.home

import rx.functions.Action1

internal object IgnoreBooleanOne : Action1<Boolean> {

    override fun call(t: Boolean?) {
    }
}
