/*
 * Reports firmware upgrade progress as one integer value, as a BluetoothUtils subtype.
 */
package com.pelritor.h2opal.bluetooth

data class FirmwareUpgradeProgressUpdated(val progress: Int) : BluetoothUtils()
