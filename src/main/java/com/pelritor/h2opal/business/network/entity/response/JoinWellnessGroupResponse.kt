/*
 * Holds the reply to a wellness group join request: success flag, reason, spots left, group name
 * and logo, and available groups.
 */
package com.pelritor.h2opal.business.network.entity.response

data class JoinWellnessGroupResponse(
    val availableWellnessGroups: List<WellnessGroup>,
    val reason: String,
    val success: Boolean,
    val userSpotsLeft: Int,
    val wellnessGroupLogoUrl: String,
    val wellnessGroupName: String
)
