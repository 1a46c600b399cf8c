/*
 * Estimates a daily goal from the user's weight, height, age and sex using a Mifflin St Jeor base
 * rate. It then adds a resting part and an exercise part chosen by user.activity, each scaled by
 * 0.6 and divided by 1000. A custom daily goal on the user overrides every derived value.
 */
package com.pelritor.h2opal.business

import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.isMale
import org.joda.time.LocalDate
import org.joda.time.Years
import kotlin.math.max

/**
 * Calculates the daily goal from the user's basal metabolic rate.
 */
class CalorieCalculator {
    /**
     * Minutes of exercise as fractions of an hour, picked by user.activity minus one, so activity
     * 0 and 1 both select 10 minutes.
     */
    private val activityFactors = floatArrayOf(
            10f / 60f,
            30f / 60f,
            60f / 60f,
            90f / 60f
        )

    fun getBaseAdjustment(): Float {
        return 0f
    }

    private fun scale(value: Float): Float {
        return value * 0.6f
    }

    /**
     * This calculation is based on Mifflin St Jeor.
     */
    private fun calculateBaseRate(user: User): Float {
        // Age in whole years from the birth date to today.
        val years = Years.yearsBetween(LocalDate(user.birthDay), LocalDate()).years
        val base = 10f * user.weight + 6.25f * user.height - 5f * years
        val S = if (isMale(user)) 5f else -161f
        // Example: 70 kg, 175 cm, 30 years, male gives 700 + 1093.75 - 150 + 5 = 1648.75, then
        // times 1.1 = 1813.625.
        return (base + S) * 1.1f
    }

    fun getActivityCalories(user: User): Float {
        // Continuing the example, 1813.625 × 1.4 = 2539.075, scaled to 1523.445, then divided to
        // about 1.52.
        val BMR = calculateBaseRate(user) * 1.4f
        val scaledBMR = scale(BMR)
        return scaledBMR / 1000f
    }

    fun getExerciseCalories(user: User): Float {
        val activityIndex = max(0, user.activity - 1)
        // Hourly rate times 8.3; in the example with activity 3 (factor 1), 75.57 × 8.3 ≈ 627.2,
        // scaled to about 0.376 after division.
        val BMR = calculateBaseRate(user) / 24f * 8.3f
        val scaledBMR = scale(BMR * activityFactors[activityIndex])
        return scaledBMR / 1000f
    }

    fun getCaloriesBurned(user: User): Float {
        return if (user.hasCustomDailyGoal()) {
            user.customDailyGoal!!
        } else {
            val activity = getActivityCalories(user)
            val exercise = getExerciseCalories(user)
            val base = getBaseAdjustment()
            activity + exercise + base
        }
    }

    fun getAdjustedCalories(user: User): Float {
        return if (user.hasCustomDailyGoal()) {
            user.customDailyGoal!!
        } else {
            // Only the derived value is multiplied by the baseline percentage; a custom goal is
            // returned unchanged.
            getCaloriesBurned(user) * user.dailyGoalBaselinePercentage
        }
    }
}
