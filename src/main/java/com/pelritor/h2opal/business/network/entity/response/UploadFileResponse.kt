/*
 * Pairs a url string with its key from a network response.
 */
package com.pelritor.h2opal.business.network.entity.response

data class UploadFileResponse(
        val url: String,
        val key: String)
