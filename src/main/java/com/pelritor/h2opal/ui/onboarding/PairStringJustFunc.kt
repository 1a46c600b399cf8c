/*
 * Ignores its input and returns an Observable that emits the stored Boolean-String pair once and
 * then completes.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.Observable
import rx.functions.Func1

internal class PairStringJustFunc(private val pair: Pair<Boolean, String>) : Func1<Any?, Observable<Pair<Boolean, String>>> {
    override fun call(trigger: Any?): Observable<Pair<Boolean, String>> {
        return Observable.just(pair)
    }
}
