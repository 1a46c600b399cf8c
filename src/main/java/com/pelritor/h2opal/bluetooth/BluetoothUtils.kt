/*
 * Sealed base type with no members, extended by DefaultBluetoothUtils.
 */
package com.pelritor.h2opal.bluetooth

sealed class BluetoothUtils {

}
