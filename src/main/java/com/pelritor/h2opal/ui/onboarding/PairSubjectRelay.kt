/*
 * Pushes each received Boolean pair into the BehaviorSubject, whose subscribers then see it as the
 * latest value.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.functions.Action1
import rx.subjects.BehaviorSubject

internal class PairSubjectRelay(private val subject: BehaviorSubject<Pair<Boolean, Boolean>>) : Action1<Pair<Boolean, Boolean>> {

    override fun call(it: Pair<Boolean, Boolean>) {
        subject.onNext(it)
    }
}
