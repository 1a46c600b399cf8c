/*
 * Checks CalorieCalculator's daily water goal against hand-worked Mifflin-St Jeor values, its
 * scaling by the baseline percentage, and a custom goal overriding both.
 */
package com.pelritor.h2opal.business

import com.pelritor.h2opal.business.device.NotificationSettings
import com.pelritor.h2opal.business.device.User
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class CalorieCalculatorTest {
    private val calculator = CalorieCalculator()

    /**
     * The birth date is 30 years and a month back, so the age comes out as 30 on any day the test
     * runs.
     */
    private fun user(gender: String = "male", activity: Int = 2, custom: Float? = null, baseline: Float = 1f) = User(
        baseline, null, null, NotificationSettings(true, true, true, 0f, 0, 0f, true, true, true, "Default"),
        null, false, false, 0, true, 80, 180, gender, 22, 8, custom, 1,
        LocalDate.now().minusYears(30).minusMonths(1).toDateTimeAtStartOfDay().millis,
        activity, "Test", "a@b", 1, false, false, null)

    private fun goal(user: User) = calculator.getAdjustedCalories(user)

    @Test
    fun goalFollowsMifflinStJeorForSexAndActivity() {
        // BMR 1.1 x (800 + 1125 - 150 + 5) = 1958: 1958 x 1.4 x 0.6 + 1958 / 24 x 8.3 x 0.5 x 0.6, in litres
        assertEquals(1.84786f, goal(user()), 1e-4f)
        // The female sum swaps +5 for −161: a BMR of 1.1 × 1614 = 1775.4 gives 1.67553 L.
        assertEquals(1.67553f, goal(user(gender = "female")), 1e-4f)
        assertEquals(2.25415f, goal(user(activity = 4)), 1e-4f)
    }

    @Test
    fun baselinePercentageScalesTheGoal() {
        assertEquals(1.84786f * 0.8f, goal(user(baseline = 0.8f)), 1e-4f)
    }

    @Test
    fun customGoalReplacesTheFormula() {
        // A custom goal of 3 is returned exactly, and the 0.8 baseline is ignored.
        assertEquals(3f, goal(user(custom = 3f, baseline = 0.8f)), 0f)
        assertEquals(3f, calculator.getCaloriesBurned(user(custom = 3f)), 0f)
    }
}
