/*
 * Login request body holding an email and password, with an optional push token that defaults to
 * null.
 */
package com.pelritor.h2opal.business.network.entity.request

data class AuthenticationPayload(
    val pushToken: PushTokenPayload? = null,
    val email: String,
    val password: String
)
