/*
 * Maps any incoming Boolean to true and ignores its actual value.
 */
package com.pelritor.h2opal.ui.settings

import rx.functions.Func1

internal object LeaveTeamSuccessMapper : Func1<Boolean, Boolean> {
    override fun call(result: Boolean): Boolean = true
}
