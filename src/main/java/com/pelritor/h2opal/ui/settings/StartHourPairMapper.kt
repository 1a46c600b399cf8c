/*
 * Gives the day start hour as an hour and minute pair with the minute fixed at zero.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

internal object StartHourPairMapper : Func1<User, Pair<Int, Int>> {
    override fun call(user: User): Pair<Int, Int> = Pair(user.dayStartHour, 0)
}
