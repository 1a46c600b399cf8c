/*
 * Holds one day's goal for upload: its addition and correction parts, value, type and day
 * timestamp. Its water entries are carried as EntryPayloads, and source defaults to null.
 */
package com.pelritor.h2opal.business.network.entity.request

data class DailyGoalPayload(
    val source: String? = null,
    val waterEntryChanges: List<EntryPayload>,
    val dailyGoalBaselinePercentage: Float,
    val customWaterAmountCorrection: Float,
    val weatherAddition: Float,
    val activityAddition: Float,
    val value: Float,
    val type: String,
    val dayTimestamp: Long
)
