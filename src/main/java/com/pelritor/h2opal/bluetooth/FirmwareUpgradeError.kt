/*
 * Reports a failed firmware upgrade with a message and an optional throwable cause.
 */
package com.pelritor.h2opal.bluetooth

data class FirmwareUpgradeError(val message: String, val throwable: Throwable?) : BluetoothUtils()
