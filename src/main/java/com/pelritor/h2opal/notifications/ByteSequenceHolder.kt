/*
 * Exposes a top-level byte array encoded from a fixed string as UTF-8.
 */
package com.pelritor.h2opal.notifications

val byteSequence = "PLACEHOLDER".toByteArray()
