/*
 * Maps any boolean, true or false, to an empty string array.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1

internal object EmptyArrayMapper : Func1<Boolean, Array<String>> {
    override fun call(x: Boolean): Array<String> = emptyArray()
}
