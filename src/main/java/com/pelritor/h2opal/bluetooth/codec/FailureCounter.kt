package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.HistoryResult
import h.c.b_2
import java.util.concurrent.atomic.AtomicReference

class FailureCounter(
    private val failureCount: AtomicReference<Int?>,
    private val subject: h.j.a_2<Any>
) : b_2<HistoryResult> {
    override fun call(historyResult: HistoryResult) {
        if (!historyResult.completed) {
            failureCount.set(failureCount.get()!! + 1)
            subject.onNext(Any())
        }
    }
}
