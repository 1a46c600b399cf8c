package com.pelritor.h2opal.bluetooth

/**
 * Result of a history fetch operation.
 */
data class HistoryResult(
  val completed: Boolean,
  val data: Pair<Float, Long>? = null,
  val serialNumber: String? = null,
  val intakeAdded: Boolean = false
)
