/*
 * Parses weight text by the user's unit flag at call time: kilograms when metric, otherwise pounds
 * through parsePoundsToKg.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.business.device.User
import rx.functions.Action1

internal class SetWeightAction(private val value: String) : Action1<User> {
    override fun call(user: User) {
        user.weight = if (user.metricUnit) ConversionUtils.parseKilograms(value)
        else ConversionUtils.parsePoundsToKg(value)
    }
}
