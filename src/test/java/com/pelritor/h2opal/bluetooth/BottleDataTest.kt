/*
 * Syncing a bottle at battery 64 puts its capacity, battery and calibration string into the device
 * record, and sets the disconnect timeout preference to "1".
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Test

class BottleDataTest : BottleJob() {
    @Test
    fun theBottlesDataReachesTheDeviceRecord() {
        bottle.battery = 64
        syncBottle()
        val device = await(g.devices.getDevice(bottle.serialNumber)) { it.any { d -> d.batteryLevel == 64 } }.last()
        assertEquals(listOf(750, 64, "EE02EE02E803D007"), listOf(device.bottleCapacity, device.batteryLevel, device.userCalibration))
        assertEquals("1", g.appPreferences.getDisconnectTimeout())
    }
}
