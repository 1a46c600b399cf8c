/*
 * Returns each Boolean unchanged, and passes null through as null.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Func1

internal object Identity : Func1<Boolean, Boolean> {
    override fun call(aBoolean: Boolean?): Boolean? {
        return aBoolean
    }
}
