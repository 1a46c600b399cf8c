/*
 * Sets metric units only when the value is 1; any other value clears the flag.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class SetMetricUnitAction(private val value: Int) : Action1<User> {
    override fun call(user: User) { user.metricUnit = value == 1 }
}
