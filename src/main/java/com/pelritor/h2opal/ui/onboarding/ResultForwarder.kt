/*
 * Pushes each boolean pair, null included, into the given BehaviorSubject.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1
import rx.subjects.BehaviorSubject

class ResultForwarder(private val subject: BehaviorSubject<Pair<Boolean, Boolean>>) : Action1<Pair<Boolean, Boolean>> {
    override fun call(result: Pair<Boolean, Boolean>?) = forward(result)

    /**
     * The subject keeps the pair as its latest value, so subscribers who arrive later still
     * receive the last result.
     */
    private fun forward(result: Pair<Boolean, Boolean>?) = subject.onNext(result)
}
