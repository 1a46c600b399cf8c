/*
 * For any Unit input, emits the pair given at construction as a one-item Observable.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.Observable
import rx.functions.Func1

internal class PairEmitter(private val pair: Pair<Boolean, Boolean>) : Func1<Unit, Observable<Pair<Boolean, Boolean>>> {

    override fun call(it: Unit) = Observable.just(pair)
}
