package com.pelritor.h2opal.e

import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

// Retries after delayMillis while fewer than maxRetries attempts were made and shouldRetry (if set) allows it
class RetryWithDelay(private val maxRetries: Int, private val delayMillis: Long, private val shouldRetry: ((Throwable) -> Boolean)? = null) : Func1<Observable<out Throwable>, Observable<Any>> {

    /**
     * Kept per instance, so the count carries over if one instance is reused for another
     * retryWhen.
     */
    private var retryCount = 0

    override fun call(attempts: Observable<out Throwable>): Observable<Any> {
        // With maxRetries 3, the first two errors are retried and the third is passed on.
        return attempts.flatMap { error ->
            retryCount++

            if (retryCount < maxRetries && shouldRetry?.invoke(error) ?: true) {
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error(error)
            }
        }
    }
}
