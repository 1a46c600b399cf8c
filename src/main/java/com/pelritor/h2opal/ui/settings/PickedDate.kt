/*
 * Immutable value holding a date as separate year, month and day numbers.
 */
package com.pelritor.h2opal.ui.settings

data class PickedDate(val year: Int, val monthOfYear: Int, val dayOfMonth: Int)
