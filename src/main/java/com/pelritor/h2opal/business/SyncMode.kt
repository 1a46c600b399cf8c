/*
 * Lists sync modes, each paired with the string goalTypeKey returns.
 */
package com.pelritor.h2opal.business

enum class SyncMode(val value: String) {
    AUTOMATIC("automatic"),
    MANUAL("manual"),
    HEALTH_KIT("healthkit");

    fun goalTypeKey() = value
}
