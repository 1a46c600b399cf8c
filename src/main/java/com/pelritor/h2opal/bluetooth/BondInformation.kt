package com.pelritor.h2opal.bluetooth

/**
 * Model used to store information if bond is required.
 * @param bondRequired if bond is required.
 */
data class BondInformation(private val bondRequired: Boolean) {

    /**
     * Flag if bond is required.
     * @return true if is required
     */
    fun isBondRequired(): Boolean {
        // Still part of equals and hashCode, although the property is private.
        return bondRequired
    }
}
