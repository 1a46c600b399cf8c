/*
 * Wraps one non-null email string in an immutable data class.
 */
package com.pelritor.h2opal.business.network.entity.request

data class PasswordResetPayload(val email: String)
