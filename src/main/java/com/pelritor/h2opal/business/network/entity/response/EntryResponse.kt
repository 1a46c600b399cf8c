/*
 * Describes one entry with its type, value, timestamp, deletion flag and optional manual source.
 */
package com.pelritor.h2opal.business.network.entity.response

data class EntryResponse(
    val manualSource: String?,
    val type: String,
    val value: Float,
    val deleted: Boolean,
    val timestamp: Long
)
