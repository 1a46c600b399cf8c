/*
 * Holds a user record as received from the network and turns it into the device-side User through
 * an extension function. The nested notification settings are copied field by field into a device
 * NotificationSettings, and several nullable fields fall back to fixed defaults during conversion.
 */
package com.pelritor.h2opal.business.network.entity.response

import com.pelritor.h2opal.business.device.NotificationSettings
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.device.WellnessGroup as UserWellnessGroup

/**
 * Nullable fields are handled case by case in createUser: some get a default there, while others
 * pass on to User as null.
 */
data class UserResponse(
        // Wellness group
        val wellnessGroups: List<WellnessGroup>?,
        // Daily goal
        val dailyGoalBaselinePercentage: Float,
        // Profile
        var profilePictureURL: String?,
        val profilePictureKey: String?,
        // Notifications
        val notificationSettings: NotificationSettingsResponse,
        // Role
        val role: String?,
        // Social
        val socialLogin: Boolean,
        // Migration
        val migrationInProgress: Boolean,
        // Timezone
        val timezoneInSecondsFromGMT: Int,
        // Unit
        val metricUnit: Boolean,
        // Body stats
        val weight: Float?,
        val height: Float?,
        val gender: String?,
        // Wellness day
        val dayEndHour: Int,
        val dayStartHour: Int,
        // Custom goal
        val customDailyGoal: Float?,
        // Level
        val currentLevel: Int?,
        // Main info
        val birthDay: Long?,
        val activity: Int,
        val name: String?,
        val email: String?,
        val fitBitConnected: Boolean?,
        val id: Long)

/**
 * Arguments go by position, so their order must match the User constructor, and swapping two of
 * the same type would still compile. Weight and height are truncated, so 72.9 becomes 72, and null
 * gives 50 and 160. A null fitBitConnected becomes false, and a null wellnessGroups list stays
 * null instead of becoming empty.
 */
fun UserResponse.createUser(fromServer: Boolean = false) = User(
    dailyGoalBaselinePercentage, profilePictureURL, profilePictureKey, notificationSettings.let {
        NotificationSettings(
            it.showFullscreenNotifications,
            it.showBottleNotifications,
            it.showLevelAndAchievementNotifications,
            it.repeatAdditional,
            it.repeatTimes,
            it.alertBehindGoal,
            it.monitorDailyGoalUpdates,
            it.generateMorningNotification,
            it.monitorDailyGoal,
            it.preset
        )
    },
    role, socialLogin, migrationInProgress, timezoneInSecondsFromGMT, metricUnit,
    weight?.toInt() ?: 50, height?.toInt() ?: 160, gender, dayEndHour, dayStartHour,
    customDailyGoal, currentLevel,
    birthDay ?: 631148400000L, // 1990-01-01T00:00+01:00
    activity, name, email, id, fromServer, fitBitConnected ?: false,
    wellnessGroups?.map { UserWellnessGroup(it.id, it.name, it.logoUrl) }
)
