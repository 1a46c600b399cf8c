/*
 * Data class holding one wellness group's logo URL, name, numeric id and business name.
 */
package com.pelritor.h2opal.business.network.entity.response

data class WellnessGroup(
    val logoUrl: String,
    val name: String,
    val id: Long,
    val businessName: String
)
