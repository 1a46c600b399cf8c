/*
 * Concrete subclass of the sealed BluetoothUtils base, with no members.
 */
package com.pelritor.h2opal.bluetooth

class DefaultBluetoothUtils : BluetoothUtils() {

}
