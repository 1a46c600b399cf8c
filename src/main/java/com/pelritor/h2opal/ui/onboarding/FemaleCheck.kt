/*
 * Function object that wraps the top-level isFemale check, for use where a lambda is expected.
 */
package com.pelritor.h2opal.ui.onboarding

import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.isFemale

object FemaleCheck : (User) -> Boolean {
    override fun invoke(p1: User): Boolean =
            isFemale(p1)
}
