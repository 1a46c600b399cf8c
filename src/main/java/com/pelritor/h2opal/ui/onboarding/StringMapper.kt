package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

object StringMapper : Func1<User, String> {
    override fun call(user: User) = mapToString(user)

    private fun mapToString(user: User): String? =
            org.a.a.e.a_2.a().a(user.birthDay)
}
