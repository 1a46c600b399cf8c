/*
 * Holds the two bytes of a 16-bit field; encoders write firstByte first.
 */
package com.pelritor.h2opal.bluetooth.codec

data class Int16Byte(val firstByte: Byte, val secondByte: Byte)
