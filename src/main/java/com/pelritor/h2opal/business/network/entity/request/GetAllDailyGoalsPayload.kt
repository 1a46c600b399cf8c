/*
 * Bundles optional paging and filter values; every field defaults to null.
 */
package com.pelritor.h2opal.business.network.entity.request

data class GetAllDailyGoalsPayload(
    val cursor: String? = null,
    val limit: Int? = null,
    val changedHistoryTimestamp: Long? = null,
    val updatedAfter: Long? = null,
    val daysAgo: Int? = null
)
