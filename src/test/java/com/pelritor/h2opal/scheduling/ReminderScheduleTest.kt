/*
 * Checks when the two reminders fire. One test arms both alarms through the job scheduler's
 * scheduleFirstAlarm and scheduleSecondAlarm. It compares the trigger times and intent actions of
 * the shadowed AlarmManager with nextDailySchedule and nextRangedSchedule computed from the same
 * moment. The other tests pin those two functions at fixed hours of a fixed day.
 */
package com.pelritor.h2opal.scheduling

import android.app.AlarmManager
import android.content.Context
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.nextDailySchedule
import com.pelritor.h2opal.nextRangedSchedule
import com.pelritor.h2opal.notifications.NotificationService
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderScheduleTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    /**
     * A fixed midnight, so the hour checks do not depend on when the test runs.
     */
    private val day = DateTime(2026, 3, 10, 0, 0)

    @After
    fun stop() = backend.shutdown()

    @Test
    fun bothRemindersAreArmedForNotificationServiceAtTheirNextTimes() {
        val user = g.signIn("ann@example.com")
        g.jobs.scheduler.scheduleFirstAlarm(user)
        g.jobs.scheduler.scheduleSecondAlarm(user)
        val now = DateTime.now()
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // Compared as sets, so the order in which the two alarms were stored does not matter.
        assertEquals(setOf(nextDailySchedule(now, user.dayStartHour).millis, nextRangedSchedule(now, user.dayStartHour, user.dayEndHour).millis),
                alarms.map { it.triggerAtTime }.toSet())
        assertEquals(setOf(NotificationService.morningAction, NotificationService.dailyAction),
                alarms.map { shadowOf(it.operation).savedIntent.action }.toSet())
    }

    @Test
    fun morningReminderIsAtTheDayStartHourTodayUntilItHasPassed() {
        assertEquals(day.withHourOfDay(8), nextDailySchedule(day.withHourOfDay(7), 8))
        // At exactly the start hour the time counts as passed, so the reminder moves to 8:00 the
        // next day.
        assertEquals(day.plusDays(1).withHourOfDay(8), nextDailySchedule(day.withHourOfDay(8), 8))
    }

    @Test
    fun dayRemindersStepThroughTheDayThenMoveToTomorrow() {
        // For a day from 8 to 22: at 7:00 the next step is 10:00, at 12:01 it is 14:00, and at
        // 22:00 the day is over, so the next is 10:00 tomorrow.
        assertEquals(day.withHourOfDay(10), nextRangedSchedule(day.withHourOfDay(7), 8, 22))
        assertEquals(day.withHourOfDay(14), nextRangedSchedule(day.withHourOfDay(12).plusMinutes(1), 8, 22))
        assertEquals(day.plusDays(1).withHourOfDay(10), nextRangedSchedule(day.withHourOfDay(22), 8, 22))
    }
}
