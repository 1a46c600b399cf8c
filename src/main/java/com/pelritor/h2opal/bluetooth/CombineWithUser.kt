/*
 * Combines two flags, captured at construction, with each emitted User into a Triple of first
 * flag, second flag and user.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

internal class CombineWithUser(private val first: Boolean,
                                 private val second: Boolean) : Func1<User, Triple<Boolean, Boolean, User>> {

    override fun call(user: User): Triple<Boolean, Boolean, User> {
        return Triple(first, second, user)
    }
}
