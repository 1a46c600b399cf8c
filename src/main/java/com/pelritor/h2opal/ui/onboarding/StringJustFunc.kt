/*
 * Ignores the trigger and returns an Observable that emits the stored string once, then completes.
 */
package com.pelritor.h2opal.ui.onboarding

import rx.Observable
import rx.functions.Func1

internal class StringJustFunc(private val value: String) : Func1<Any?, Observable<String>> {
    override fun call(trigger: Any?): Observable<String> {
        return Observable.just(value)
    }
}
