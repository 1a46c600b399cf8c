package com.pelritor.h2opal.bluetooth

/**
 * Model used to store information about bonding.
 * @param address mac address of device
 * @param pinRequired if pin is required
 */
data class BondResult(private val address: String, private val pinRequired: Boolean) {

    /**
     * Flag if pin is required.
     * @return true if required
     */
    fun isPinRequired(): Boolean {
        return pinRequired
    }
}
