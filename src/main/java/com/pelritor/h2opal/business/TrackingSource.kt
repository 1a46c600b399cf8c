/*
 * Lists input sources keyed by inputTypeKey; AUTO and AUTOMATIC have distinct strings.
 */
package com.pelritor.h2opal.business

enum class TrackingSource(val value: String) {
    AUTO("auto"),
    AUTOMATIC("automatic"),
    MANUAL("manual"),
    HEALTH_KIT("healthkit"),
    ALEXA("alexa");

    fun inputTypeKey() = value
}
