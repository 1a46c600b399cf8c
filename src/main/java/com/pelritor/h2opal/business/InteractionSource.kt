/*
 * Lists where an interaction came from, each mapped to its sourceKey string.
 */
package com.pelritor.h2opal.business

enum class InteractionSource(val value: String) {
    APP("app"),
    NOTIFICATION("notification"),
    WATCH("watch"),
    HOMESCREEN("homeScreen"),
    WIDGET("widget");

    fun sourceKey() = value
}
