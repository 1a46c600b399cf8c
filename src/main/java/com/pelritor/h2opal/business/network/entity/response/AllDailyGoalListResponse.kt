/*
 * Carries a list of daily goal responses together with a changed-history timestamp.
 */
package com.pelritor.h2opal.business.network.entity.response

data class AllDailyGoalListResponse(
    val changedHistoryTimestamp: Long,
    val list: List<DailyGoalResponse>
)
