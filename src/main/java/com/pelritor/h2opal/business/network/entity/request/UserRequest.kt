/*
 * Gathers a user's profile, unit, day-window and notification values into one data class, reusing
 * the notification settings response type as a field.
 */
package com.pelritor.h2opal.business.network.entity.request

import com.pelritor.h2opal.business.network.entity.response.NotificationSettingsResponse

/**
 * Only profilePictureURL is a var, so it alone can change after construction; any other field
 * needs copy().
 */
data class UserRequest(
    val dailyGoalBaselinePercentage: Float,
    var profilePictureURL: String?,
    val profilePictureKey: String?,
    val notificationSettings: NotificationSettingsResponse,
    val role: String?,
    val socialLogin: Boolean,
    val migrationInProgress: Boolean,
    val timezoneInSecondsFromGMT: Int,
    val metricUnit: Boolean,
    val weight: Int?,
    val height: Int?,
    val gender: String?,
    val dayEndHour: Int,
    val dayStartHour: Int,
    val customDailyGoal: Float?,
    val currentLevel: Int?,
    val birthDay: Long?,
    val activity: Int,
    val name: String?,
    val email: String?,
    val fitBitConnected: Boolean?,
    val id: Long
)
