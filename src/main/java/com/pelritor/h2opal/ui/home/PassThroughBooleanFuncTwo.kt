/*
 * Singleton Func1 returning the connection flag unchanged, null included.
 */
package com.pelritor.h2opal.ui.home

import rx.functions.Func1

internal object PassThroughBooleanFuncTwo : Func1<Boolean, Boolean> {

    override fun call(isConnected: Boolean?): Boolean? {
        return isConnected
    }
}
