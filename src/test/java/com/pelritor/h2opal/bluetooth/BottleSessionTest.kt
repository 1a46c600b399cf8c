/*
 * Bonding opens a session for both the current and the old firmware revision, each time returning
 * BondResult with false. The old-firmware preference follows the bottle just bonded, and a bottle
 * reporting "Other_FW9" makes bonding fail with UnknownFirmwareException.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.bluetooth.exceptions.UnknownFirmwareException
import com.pelritor.h2opal.bluetooth.sync.AppUuids
import com.pelritor.h2opal.stubs.bottle.BottleStandIn
import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BottleSessionTest : BottleJob() {
    @Test
    fun bondingOpensTheSessionOfBothFirmwareKindsAndRefusesUnknownFirmware() {
        assertEquals(BondResult(bottle.address, false), await(binder.bond(bottle.address))[0])
        assertFalse(g.appPreferences.isOldFirmware())
        val old = BottleStandIn().apply { firmwareRevision = AppUuids.deviceName(); install() }
        assertEquals(BondResult(old.address, false), await(binder.bond(old.address))[0])
        assertTrue(g.appPreferences.isOldFirmware())
        val other = BottleStandIn().apply { firmwareRevision = "Other_FW9"; install() }
        assertThrows(UnknownFirmwareException::class.java) { await(binder.bond(other.address)) }
    }
}
