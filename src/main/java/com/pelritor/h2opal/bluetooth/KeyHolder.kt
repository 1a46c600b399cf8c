package com.pelritor.h2opal.bluetooth

val keyBytes = "KEY_PLACEHOLDER".toByteArray()

// AES block size: the IV must be 16 bytes
object IvBytes {
    // Builds a new array on every call, so callers may change their copy.
    fun bytes(): ByteArray = "IV_PLACEHOLDER16".toByteArray(Charsets.US_ASCII)
}
