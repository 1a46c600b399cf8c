/*
 * Wraps a Kotlin function so it can be passed where an RxJava Func1 is expected.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1

internal class FunctionAdapter(private val function: (Any?) -> Any?) : Func1<Any?, Any?> {
    override fun call(x: Any?): Any? = function(x)
}
