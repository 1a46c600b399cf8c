/*
 * Wraps the DailyGoalPayload list together with the previous latest updated timestamp.
 */
package com.pelritor.h2opal.business.network.entity.request

data class DailyGoalsListPayload(
    val previousLatestUpdatedTimestamp: Long,
    val list: List<DailyGoalPayload>
)
