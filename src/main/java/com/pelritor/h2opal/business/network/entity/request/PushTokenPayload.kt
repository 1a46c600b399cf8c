/*
 * Holds a locale and an integer timezone; only the push token may be null.
 */
package com.pelritor.h2opal.business.network.entity.request

data class PushTokenPayload(val locale: String, val timezone: Int, val pushToken: String?)
