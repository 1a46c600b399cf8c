/*
 * Wraps the list of wellness groups returned in a single response.
 */
package com.pelritor.h2opal.business.network.entity.response

data class WellnessGroupsResponse(
    val list: List<WellnessGroup>
)
