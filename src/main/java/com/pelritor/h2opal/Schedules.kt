package com.pelritor.h2opal

import org.joda.time.DateTime
import org.joda.time.LocalDate

private const val reminderStepHours = 2

// Day key of an instant: noon of its local day, as todayNoonMillis() keys today
fun noonMillisOf(millis: Long): Long = LocalDate(millis).toDateTimeAtStartOfDay().plusHours(12).millis

fun todayNoonMillis(): Long = ConversionUtils.todayNoonMillis()

fun litersToFluidOunces(liters: Float): Float = ConversionUtils.litersToFluidOunces(liters)

fun fluidOuncesToLiters(ounces: Float): Float = ConversionUtils.fluidOuncesToLiters(ounces)

// Today at hour:00 if still ahead, else tomorrow
fun nextDailySchedule(now: DateTime, hour: Int): DateTime {
    val today = now.withTime(hour, 0, 0, 0)
    return if (today.isAfter(now)) today else today.plusDays(1)
}

// Next reminder slot every reminderStepHours after startHour up to endHour; past the last one, tomorrow's first
fun nextRangedSchedule(now: DateTime, startHour: Int, endHour: Int): DateTime {
    val firstHour = minOf(startHour + reminderStepHours, endHour)
    return generateSequence(firstHour) { it + reminderStepHours }
            .takeWhile { it <= endHour }
            .map { now.withTime(it, 0, 0, 0) }
            .firstOrNull { it.isAfter(now) }
            ?: now.plusDays(1).withTime(firstHour, 0, 0, 0)
}
