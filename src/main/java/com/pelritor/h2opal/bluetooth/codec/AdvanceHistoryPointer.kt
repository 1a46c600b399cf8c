/*
 * Steps a shared history index forward after each HistoryResult that is not completed, then pushes
 * a fresh Any() into the BehaviorSubject so subscribers see that the index moved; completed
 * results change nothing.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.HistoryResult
import rx.functions.Action1
import rx.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference

class AdvanceHistoryPointer(
    private val pointer: AtomicReference<Int?>,
    private val subject: BehaviorSubject<Any>
) : Action1<HistoryResult> {
    override fun call(historyResult: HistoryResult) {
        if (!historyResult.completed) {
            // The pointer must already hold a value, because a null makes !! throw.
            pointer.set(pointer.get()!! + 1)
            subject.onNext(Any())
        }
    }
}
