/*
 * Describes one day's goal: its entries, day and update timestamps, a type string, a value, and
 * float parts such as baseline percentage, correction, weather and activity additions.
 */
package com.pelritor.h2opal.business.network.entity.response

data class DailyGoalResponse(
    val updated: Long,
    val waterEntryList: List<EntryResponse>,
    val dailyGoalBaselinePercentage: Float,
    val customWaterAmountCorrection: Float,
    val weatherAddition: Float,
    val activityAddition: Float,
    val value: Float,
    val type: String,
    val dayTimestamp: Long
)
