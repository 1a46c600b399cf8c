/*
 * Holds the notification preferences as one value. Some of its fields are var and can be changed
 * in place.
 */
package com.pelritor.h2opal.business.device

data class NotificationSettings(
    val showFullscreenNotifications: Boolean,
    val showBottleNotifications: Boolean,
    var showLevelAndAchievementNotifications: Boolean,
    val repeatAdditional: Float,
    val repeatTimes: Int,
    val alertBehindGoal: Float,
    val monitorDailyGoalUpdates: Boolean,
    var generateMorningNotification: Boolean,
    var monitorDailyGoal: Boolean,
    var preset: String
) {
    /**
     * Kept empty so other code can attach extension members to NotificationSettings.Companion.
     */
    companion object
}
