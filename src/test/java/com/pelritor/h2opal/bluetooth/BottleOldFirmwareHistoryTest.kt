/*
 * On old firmware, an erased first history slot is skipped and the remaining readings become
 * entries.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.bluetooth.sync.AppUuids
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class BottleOldFirmwareHistoryTest : BottleJob() {
    @Test
    fun anOlderBottleWhoseFirstSlotIsErasedSyncsOnlyItsDrinks() {
        bottle.firmwareRevision = AppUuids.deviceName()
        val today = LocalDate.now().toDateTimeAtStartOfDay()
        // Null marks the erased slot; the drop from 500 to 250 gives one drink of 0.25 L at 10:00.
        bottle.history.addAll(listOf(null, today.plusHours(9) to 500, today.plusHours(10) to 250))
        syncBottle()
        // The mass level reaching 250, the last reading, shows that the sync has finished before
        // the entries are read.
        await(g.devices.getDevice(bottle.serialNumber)) { it.any { d -> d.currentMassLevel == 250 } }
        val entries = g.entries.getEntriesForDay(noonMillisOf(today.plusHours(10).millis), today).toBlocking().first()
        assertEquals(listOf(0.25f to today.plusHours(10).millis), entries.map { it.value to it.timestamp })
    }
}
