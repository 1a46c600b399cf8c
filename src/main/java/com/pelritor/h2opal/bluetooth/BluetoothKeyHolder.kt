/*
 * Holds one UTF-8 encoded key byte array, built once when the object initialises.
 */
package com.pelritor.h2opal.bluetooth

object BluetoothKeyHolder {
    val keyBytes: ByteArray = "KEY_PLACEHOLDER".toByteArray()
}
