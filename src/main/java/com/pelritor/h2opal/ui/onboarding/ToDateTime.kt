package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import org.a.a.m
import rx.functions.Func1

object ToDateTime : Func1<User, m> {
    override fun call(user: User) = toDateTime(user)

    private fun toDateTime(user: User): m? = m(user.birthDay)
}
