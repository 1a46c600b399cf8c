/*
 * Drives the intake repository through AppGraph against a BackendStandIn that each test instance
 * starts and stops. Each test signs the same user in and records drinks with drink at set hours of
 * today or earlier days. It then reads day totals, day lists, weekly sums and the day's goal back
 * as the first value of a blocking read. Reads for one day pass two keys together: that day's noon
 * millis and its local midnight.
 */
package com.pelritor.h2opal.business.database

import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.todayNoonMillis
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntakeJobsTest {
    /**
     * Started when the test instance is built, so each test method gets its own running backend,
     * which stop shuts down.
     */
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    /**
     * Local midnight of the current day; drink times are given as hours after it, so they fall on
     * one calendar day.
     */
    private val today = DateTime.now().withTimeAtStartOfDay()

    @After
    fun stop() = backend.shutdown()

    /**
     * Today's total, keyed by today's noon millis and the day's start, the same pair the list read
     * below uses.
     */
    private fun total() = g.entries.getDailyTotal(todayNoonMillis(), today).toBlocking().first()

    private fun list() = g.entries.getEntriesForDay(todayNoonMillis(), today).toBlocking().first()

    @Test
    fun drinksMakeTheDaysTotalAndListNewestFirst() {
        g.signIn("ann@example.com")
        g.drink(0.25f, today.plusHours(9))
        g.drink(0.5f, today.plusHours(10))
        assertEquals(0.75f, total(), 1e-6f)
        // Newest first: the 10:00 drink of 0.5 comes before the 9:00 drink of 0.25.
        assertEquals(listOf(0.5f, 0.25f), list().map { it.value })
    }

    @Test
    fun undoRemovesTheLastDrinkAndDeleteTheChosenOne() {
        g.signIn("ann@example.com")
        g.drink(0.25f, today.plusHours(8))
        g.drink(0.3f, today.plusHours(9))
        g.drink(0.5f, today.plusHours(10))
        // Deleting by today's noon millis takes off the newest drink, 0.5 at 10:00, and leaves 0.3
        // and 0.25.
        assertTrue(g.entries.deleteEntry(todayNoonMillis()).toBlocking().first())
        assertEquals(listOf(0.3f, 0.25f), list().map { it.value })
        // Putting the oldest listed entry, 0.25, through putEntry leaves a total of 0.3, so after
        // it only the 0.3 drink counts toward the day.
        assertTrue(g.entries.putEntry(list().last()).toBlocking().first())
        assertEquals(0.3f, total(), 1e-6f)
    }

    @Test
    fun lastSevenDaysAreSummedPerDay() {
        g.signIn("ann@example.com")
        g.drink(0.25f, today.plusHours(9))
        g.drink(0.5f, today.plusHours(10))
        g.drink(1f, today.minusDays(6).plusHours(9))
        // Six days back still counts; seven days back, with 2, falls outside the sums.
        g.drink(2f, today.minusDays(7).plusHours(9))
        // Called with an empty array and read as day of week to summed amount, so today maps to
        // 0.25 plus 0.5, which is 0.75.
        val days = g.entries.sumAmountsByDayOfWeek(arrayOf()).toList().toBlocking().first().toMap()
        assertEquals(mapOf(today.dayOfWeek to 0.75f, today.minusDays(6).dayOfWeek to 1f), days)
    }

    @Test
    fun theDaysGoalComesFromTheProfileOrTheCustomGoal() {
        val user = g.signIn("ann@example.com")
        // Weight, height, gender and a birthday thirty years back give the calculator a full
        // profile to work from.
        user.weight = 70; user.height = 175; user.gender = "male"; user.birthDay = today.minusYears(30).millis
        g.users.syncUser(user).toBlocking().first()
        g.drink(0.25f, today.plusHours(9))
        val goal = (g.entries as IntakeRepository).getDailyGoalByDayTimestamp(todayNoonMillis()).toBlocking().first()
        // With no custom goal, the day's goal value equals the calculator's getCaloriesBurned for
        // the synced profile.
        assertEquals(g.calculator.getCaloriesBurned(user), goal.value, 1e-6f)
        user.customDailyGoal = 3f
        g.users.syncUser(user).toBlocking().first()
        // Yesterday's goal is first read after the custom goal of 3 was synced and must equal 3
        // exactly, with no tolerance.
        g.drink(0.25f, today.minusDays(1).plusHours(9))
        assertEquals(3f, (g.entries as IntakeRepository).getDailyGoalByDayTimestamp(noonMillisOf(today.minusDays(1).millis)).toBlocking().first().value, 0f)
    }
}
