/*
 * Holds one fixed byte array, built once from an ASCII string and shared.
 */
package com.pelritor.h2opal.bluetooth

object ConstantBytes {
    val bytes = "KEY_PLACEHOLDER".toByteArray(Charsets.US_ASCII)
}
