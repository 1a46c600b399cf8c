/*
 * Declares a subclass of BluetoothUtils with no members of its own.
 */
package com.pelritor.h2opal.bluetooth

class LowBatteryError : BluetoothUtils()
