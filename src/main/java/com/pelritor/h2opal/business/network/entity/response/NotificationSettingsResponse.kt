package com.pelritor.h2opal.business.network.entity.response

/**
 * All fields are non-null. createUser passes each one by position to NotificationSettings, so any
 * new field must be added there too.
 */
data class NotificationSettingsResponse(
        // Fullscreen
        val showFullscreenNotifications: Boolean,
        // Bottle
        val showBottleNotifications: Boolean,
        // Level and achievement
        val showLevelAndAchievementNotifications: Boolean,
        // Repeat
        val repeatAdditional: Float,
        val repeatTimes: Int,
        // Alert
        val alertBehindGoal: Float,
        // Monitor
        val monitorDailyGoalUpdates: Boolean,
        // Generate Morning
        val generateMorningNotification: Boolean,
        // Monitor daily goal
        val monitorDailyGoal: Boolean,
        // Preset
        val preset: String
)
