/*
 * Pairs a user response with a cookie string returned by authentication.
 */
package com.pelritor.h2opal.business.network.entity.response

data class AuthenticationResponse(
    val user: UserResponse,
    val cookie: String
)
