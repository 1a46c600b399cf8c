/*
 * Converts a User into a UserRequest, first rebuilding its nested notification settings as a
 * NotificationSettingsResponse.
 */
package com.pelritor.h2opal.business.device

import com.pelritor.h2opal.business.network.entity.request.UserRequest
import com.pelritor.h2opal.business.network.entity.response.NotificationSettingsResponse

fun User.toUserRequest() : UserRequest {
    // All ten settings are passed by position, so their order must match the constructor
    // parameters; swapping two Booleans would still compile but mix them up.
    val notificationSettingsResponse = NotificationSettingsResponse(
            notificationSettings.showFullscreenNotifications, notificationSettings.showBottleNotifications,
            notificationSettings.showLevelAndAchievementNotifications, notificationSettings.repeatAdditional, notificationSettings.repeatTimes,
            notificationSettings.alertBehindGoal, notificationSettings.monitorDailyGoalUpdates, notificationSettings.generateMorningNotification,
            notificationSettings.monitorDailyGoal, notificationSettings.preset)
    // The changed and wellnessGroups values are not copied, and id is passed last here.
    return UserRequest(dailyGoalBaselinePercentage, profilePictureURL,
            profilePictureKey, notificationSettingsResponse, role, socialLogin, migrationInProgress,
            timezoneInSecondsFromGMT, metricUnit, weight, height, gender, dayEndHour, dayStartHour, customDailyGoal,
            currentLevel, birthDay, activity, name, email, fitBitConnected, id
    )
}
