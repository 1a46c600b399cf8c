/*
 * Holds a user's profile, body measurements, day window, goal and notification settings, with each
 * property bound to its JSON key through SerializedName so Gson reads and writes it under that
 * name. The var properties can be changed in place after parsing, while the val ones keep the
 * received values. toUserRequest in the same package copies an instance into a UserRequest.
 */
package com.pelritor.h2opal.business.device

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("dailyGoalBaselinePercentage")
    var dailyGoalBaselinePercentage: Float,
    @SerializedName("profilePictureURL")
    val profilePictureURL: String?,
    @SerializedName("profilePictureKey")
    var profilePictureKey: String?,
    @SerializedName("notificationSettings")
    val notificationSettings: NotificationSettings,
    @SerializedName("role")
    val role: String?,
    @SerializedName("socialLogin")
    val socialLogin: Boolean,
    @SerializedName("migrationInProgress")
    val migrationInProgress: Boolean,
    @SerializedName("timezoneInSecondsFromGMT")
    var timezoneInSecondsFromGMT: Int,
    @SerializedName("metricUnit")
    var metricUnit: Boolean,
    @SerializedName("weight")
    var weight: Int,
    @SerializedName("height")
    var height: Int,
    @SerializedName("gender")
    var gender: String?,
    @SerializedName("dayEndHour")
    var dayEndHour: Int,
    @SerializedName("dayStartHour")
    var dayStartHour: Int,
    @SerializedName("customDailyGoal")
    var customDailyGoal: Float?,
    @SerializedName("currentLevel")
    val currentLevel: Int?,
    @SerializedName("birthDay")
    var birthDay: Long,
    @SerializedName("activity")
    var activity: Int,
    @SerializedName("name")
    var name: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("id")
    val id: Long,
    @SerializedName("changed")
    val changed: Boolean,
    @SerializedName("fitBitConnected")
    var fitBitConnected: Boolean,
    @SerializedName("wellnessGroups")
    val wellnessGroups: List<WellnessGroup>?
) {
    // Only a null check is made, so a custom goal of 0f still counts as set.
    fun hasCustomDailyGoal() = customDailyGoal != null
}
