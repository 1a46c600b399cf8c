/*
 * Formats an entry's volume as a plus-prefixed label in the user's units. With metricUnit set it
 * shows liters to two decimals, otherwise fluid ounces converted from liters to one decimal.
 */
package com.pelritor.h2opal.ui.home

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.model.Entry
import rx.functions.Func1
import java.util.Locale

internal class DrinkAmountFormatter(private val entry: Entry) : Func1<User, String> {

    override fun call(user: User): String {
        return if (user.metricUnit) {
            // The default locale chooses the decimal separator, so 0.25 may print as "+ 0,25 l".
            String.format(Locale.getDefault(), "+ %.2f l", entry.value)
        } else {
            String.format(Locale.getDefault(), "+ %.1f oz", ConversionUtils.litersToFluidOunces(entry.value))
        }
    }
}
