/*
 * Picks the user's first wellness group, giving null when the list is null or empty.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.device.WellnessGroup
import rx.functions.Func1

internal object FirstWellnessGroupSelector : Func1<User, WellnessGroup?> {
    override fun call(user: User): WellnessGroup? = user.wellnessGroups?.firstOrNull()
}
