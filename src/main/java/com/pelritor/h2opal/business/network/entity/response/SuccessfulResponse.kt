/*
 * Holds the single boolean success flag read from a network response.
 */
package com.pelritor.h2opal.business.network.entity.response

data class SuccessfulResponse(val success: Boolean)
