package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import org.a.a.m
import org.a.a.n
import rx.functions.Action1

class SetDateAction(
        private val year: Int,
        private val month: Int,
        private val day: Int
) : Action1<User> {
    override fun call(user: User) = applyDate(user)

    // The picker counts months from zero
    private fun applyDate(user: User) {
        user.birthDay = m(year, month + 1, day)
                .a(n.a)
                .c()
    }
}
