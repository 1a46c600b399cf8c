/*
 * Marks the start of a firmware upgrade as a BluetoothUtils subtype carrying no data.
 */
package com.pelritor.h2opal.bluetooth

class FirmwareUpgradeStarted : BluetoothUtils()
