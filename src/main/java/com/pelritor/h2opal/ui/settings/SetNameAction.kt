/*
 * Renames the user only when the given text is non-empty, so an empty entry keeps the old name.
 */
package com.pelritor.h2opal.ui.settings

import android.text.TextUtils
import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class SetNameAction(private val value: String) : Action1<User> {
    override fun call(user: User) {
        if (!TextUtils.isEmpty(value)) {
            user.name = value
        }
    }
}
