/*
 * Carries daily goals, a nullable list of goals changed meanwhile, and a changed-history
 * timestamp.
 */
package com.pelritor.h2opal.business.network.entity.response

data class DailyGoalListResponse(
    val changedHistoryTimestamp: Long,
    val changedMeanwhile: List<DailyGoalResponse>?,
    val dailyGoals: List<DailyGoalResponse>
)
