/*
 * Ignores the trigger and returns a new Observable that emits the stored pair once, then
 * completes.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.Observable
import rx.functions.Func1

internal class PairJustFunc(private val pair: Pair<Boolean, Boolean>) : Func1<Any?, Observable<Pair<Boolean, Boolean>>> {
    override fun call(trigger: Any?): Observable<Pair<Boolean, Boolean>> {
        return Observable.just(pair)
    }
}
