/*
 * Immutable value holding a time of day as hour, minute and second.
 */
package com.pelritor.h2opal.ui.settings

data class PickedTime(val hourOfDay: Int, val minute: Int, val second: Int)
