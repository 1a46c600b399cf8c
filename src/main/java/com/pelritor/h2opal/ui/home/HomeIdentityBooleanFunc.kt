/*
 * Singleton Func1 returning its Boolean input unchanged, null included.
 */
package com.pelritor.h2opal.ui.home

import rx.functions.Func1

internal object HomeIdentityBooleanFunc : Func1<Boolean, Boolean> {

    override fun call(booleanResult: Boolean?): Boolean? {
        return booleanResult
    }
}
