/*
 * Parses height text by the user's unit flag at call time: centimetres when metric, feet and
 * inches otherwise, so the flag must match the options shown.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class SetHeightAction(private val value: String) : Action1<User> {
    override fun call(user: User) {
        user.height = if (user.metricUnit) ConversionUtils.parseCentimeters(value)
        else ConversionUtils.parseFeetInches(value)
    }
}
