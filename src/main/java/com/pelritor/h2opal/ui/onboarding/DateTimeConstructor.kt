package com.pelritor.h2opal.ui.onboarding

import org.a.a.m

object DateTimeConstructor : (Any?) -> m {
    override fun invoke(obj: Any?): m = m(obj)
}
