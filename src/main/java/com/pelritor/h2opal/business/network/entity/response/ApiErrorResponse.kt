/*
 * Holds an error as an integer code plus a text message.
 */
package com.pelritor.h2opal.business.network.entity.response

data class ApiErrorResponse(
    val code: Int,
    val message: String
)
