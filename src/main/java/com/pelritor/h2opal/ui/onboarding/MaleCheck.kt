/*
 * Function object that wraps the top-level isMale check, for use where a lambda is expected.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.isMale

object MaleCheck : (User) -> Boolean {
    override fun invoke(p1: User): Boolean =
            isMale(p1)
}
