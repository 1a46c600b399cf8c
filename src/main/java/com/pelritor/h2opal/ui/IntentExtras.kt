/*
 * Reads long extras from the launching intent, returning -1 when absent.
 */
package com.pelritor.h2opal.ui

import android.content.Intent

class IntentExtras(
    private val intent: Intent
) {
    fun getLong(key: String): Long {
        return intent.getLongExtra(key, -1)
    }
}
