package com.pelritor.h2opal.scheduling

import com.pelritor.h2opal.nextDailySchedule
import com.pelritor.h2opal.nextRangedSchedule
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

// The times AlarmJobScheduler arms (it stays outside the build until BackgroundJobService and NotificationService compile)
class ReminderScheduleTest {
    private val day = DateTime(2026, 3, 10, 0, 0)

    @Test
    fun morningReminderIsAtTheDayStartHourTodayUntilItHasPassed() {
        assertEquals(day.withHourOfDay(8), nextDailySchedule(day.withHourOfDay(7), 8))
        assertEquals(day.plusDays(1).withHourOfDay(8), nextDailySchedule(day.withHourOfDay(8), 8))
    }

    @Test
    fun dayRemindersStepThroughTheDayThenMoveToTomorrow() {
        assertEquals(day.withHourOfDay(10), nextRangedSchedule(day.withHourOfDay(7), 8, 22))
        assertEquals(day.withHourOfDay(14), nextRangedSchedule(day.withHourOfDay(12).plusMinutes(1), 8, 22))
        assertEquals(day.plusDays(1).withHourOfDay(10), nextRangedSchedule(day.withHourOfDay(22), 8, 22))
    }
}
