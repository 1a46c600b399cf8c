package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class BottleHistoryTest : BottleJob() {
    @Test
    fun storedDrinksBecomeTodaysEntries() {
        val today = LocalDate.now().toDateTimeAtStartOfDay()
        bottle.history.addAll(listOf(today.plusHours(8) to 750, today.plusHours(9) to 500, today.plusHours(10) to 200))
        syncBottle()
        val day = noonMillisOf(DateTime.now().millis)
        val entries = await(g.entries.getEntriesForDay(day, today)) { it.lastOrNull()?.size == 2 }.last()
        assertEquals(listOf(0.3f to today.plusHours(10).millis, 0.25f to today.plusHours(9).millis),
                entries.map { it.value to it.timestamp })
    }
}
