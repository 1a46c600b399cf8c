package com.pelritor.h2opal.business.network.entity.response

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
