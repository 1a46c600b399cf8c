/*
 * A bottle that reports the old firmware revision and has no stored drinks still syncs into the
 * device record, with capacity 750, mass level 375 and that firmware version.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.bluetooth.sync.AppUuids
import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.junit.Assert.assertEquals
import org.junit.Test

class BottleOldFirmwareDataTest : BottleJob() {
    @Test
    fun anOlderBottleWithNoDrinksStoredIsSyncedIntoTheDeviceRecord() {
        bottle.firmwareRevision = AppUuids.deviceName()
        bottle.battery = 38
        syncBottle()
        val device = await(g.devices.getDevice(bottle.serialNumber)) { it.any { d -> d.batteryLevel == 38 } }.last()
        assertEquals(listOf<Any?>(750, 375, AppUuids.deviceName()), listOf(device.bottleCapacity, device.currentMassLevel, device.firmwareVersion))
    }
}
