/*
 * Holds one water entry: its type, value and timestamp, a nullable manual source and a deleted
 * flag.
 */
package com.pelritor.h2opal.business.network.entity.request

data class EntryPayload(
    val manualSource: String?,
    val type: String,
    val value: Float,
    val deleted: Boolean,
    val timestamp: Long
)
