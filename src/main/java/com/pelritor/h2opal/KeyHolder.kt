/*
 * Holds key bytes as UTF-8: one array built once, another rebuilt on each call.
 */
package com.pelritor.h2opal

object KeyHolder {
    val keyBytes: ByteArray = "KEY_PLACEHOLDER".toByteArray()
}

object SecondarySecret {
    fun bytes(): ByteArray = "KEY_PLACEHOLDER".toByteArray()
}
