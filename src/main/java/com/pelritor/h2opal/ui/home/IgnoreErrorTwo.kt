/*
 * Singleton error callback with an empty body, ignoring every throwable.
 */
package com.pelritor.h2opal.ui.home

import rx.functions.Action1

internal object IgnoreErrorTwo : Action1<Throwable> {

    override fun call(t: Throwable?) {
    }
}
