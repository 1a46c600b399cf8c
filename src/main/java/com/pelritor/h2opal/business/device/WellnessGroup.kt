/*
 * Holds one wellness group's id, name and thumbnail URL, as listed in User.
 */
package com.pelritor.h2opal.business.device

data class WellnessGroup(
    val id: Long,
    val name: String,
    val thumbnailUrl: String
)
