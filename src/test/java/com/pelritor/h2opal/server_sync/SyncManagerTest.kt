/*
 * Exercises g.sync in both directions against the backend. uploadDailyGoals sends unsynced local
 * drinks grouped by day and leaves none unsynced. downloadAllDailyGoals stores the backend's days,
 * with their drinks, in the local database. In both directions a day is keyed by the noon millis
 * of its date.
 */
package com.pelritor.h2opal.server_sync

import com.google.gson.JsonParser
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    private val email = "ann@example.com"
    private val today = DateTime.now().withTimeAtStartOfDay()

    @After
    fun stop() = backend.shutdown()

    @Test
    fun unsyncedEntriesAreUploadedByDayAndMarkedSyncedFromTheEcho() {
        g.signIn(email)
        g.drink(0.25f, today.plusHours(9))
        g.drink(0.5f, today.plusHours(10))
        g.drink(1f, today.minusDays(1).plusHours(9))
        // Emits true when the upload succeeded.
        assertTrue(g.sync.uploadDailyGoals().toBlocking().first())
        val days = backend.days(email).associate { it["dayTimestamp"].asLong to it["waterEntryList"].asJsonArray.size() }
        // Three drinks over two days: yesterday's day holds one entry and today's holds two.
        assertEquals(mapOf(noonMillisOf(today.minusDays(1).millis) to 1, noonMillisOf(today.millis) to 2), days)
        // No entry is left unsynced after the upload.
        assertTrue(g.entries.getUnsyncedEntriesByDailyGoal().toBlocking().first().isEmpty())
    }

    @Test
    fun allDailyGoalsAreDownloadedIntoTheDatabase() {
        g.signIn(email)
        val day = today.minusDays(2)
        // A day two days back with one manual drink of 0.4, which exists only on the backend
        // before the download.
        backend.putDay(email, JsonParser().parse("""{"dailyGoalBaselinePercentage":1.0,"customWaterAmountCorrection":0,
            "weatherAddition":0,"activityAddition":0.3,"value":2.4,"type":"automatic","dayTimestamp":${noonMillisOf(day.millis)},
            "waterEntryList":[{"type":"manual","value":0.4,"deleted":false,"timestamp":${day.plusHours(9).millis}}]}""").asJsonObject)
        assertTrue(g.sync.downloadAllDailyGoals().toBlocking().first())
        assertEquals(0.4f, g.entries.getDailyTotal(noonMillisOf(day.millis), day).toBlocking().first(), 1e-6f)
        // The downloaded drink is stored with synced set.
        assertEquals(listOf(true), g.entries.getEntriesForDay(noonMillisOf(day.millis), day).toBlocking().first().map { it.synced })
    }
}
