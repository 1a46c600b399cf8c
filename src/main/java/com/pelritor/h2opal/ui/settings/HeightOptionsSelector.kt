/*
 * Chooses height picker options by the user's unit flag: centimetre values when metric, feet and
 * inches otherwise, matching SetHeightAction's parsing.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.business.device.User
import rx.functions.Func1

internal object HeightOptionsSelector : Func1<User, List<String>> {
    override fun call(user: User): List<String> =
            if (user.metricUnit) ConversionUtils.heightCmOptions() else ConversionUtils.heightFeetInchesOptions()
}
