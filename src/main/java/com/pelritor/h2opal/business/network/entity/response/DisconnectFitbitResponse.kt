/*
 * Holds the server's reply to a Fitbit disconnect request as a single success flag.
 */
package com.pelritor.h2opal.business.network.entity.response

data class DisconnectFitbitResponse(
    val success: Boolean
)
