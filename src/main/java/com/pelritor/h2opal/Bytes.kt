/*
 * Little-endian byte helpers: unsigned byte reads, low/high byte pairs to and from Int words, and
 * sign extension.
 */
package com.pelritor.h2opal

import com.pelritor.h2opal.bluetooth.codec.Int16Byte

fun Byte.toUnsigned(): Int = toInt() and 0xFF

// little-endian word: this byte is the low one
fun Byte.toUnsignedWord(high: Byte): Int = toUnsigned() or (high.toUnsigned() shl 8)

/**
 * For example, 0xFF with bits 8 gives -1.
 */
fun Int.signExtend(bits: Int): Int = (this shl (32 - bits)) shr (32 - bits)

fun Int.toBytePair(): Int16Byte = Int16Byte(toByte(), (this shr 8).toByte())

@JvmName("toUnsignedWordOf")
fun toUnsignedWord(low: Byte, high: Byte): Int = low.toUnsignedWord(high)
