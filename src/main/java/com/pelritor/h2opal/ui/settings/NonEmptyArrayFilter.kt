/*
 * Passes a string array only when it holds at least one element.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1

internal object NonEmptyArrayFilter : Func1<Array<String>, Boolean> {
    override fun call(x: Array<String>): Boolean = x.isNotEmpty()
}
