/*
 * Checks the StorIO put, get and delete resolvers for entries and daily goals on the database that
 * DatabaseModule builds, with a helper given the AppGraph's calculator, preferences and users.
 * Each test writes objects with blocking puts and reads every row of a table back. It compares
 * whole objects after copying in the id the database assigned, then deletes one object and reads
 * again. Entries are matched by timestamp and goals by day, so a second put with the same key
 * updates the row instead of adding one.
 */
package com.pelritor.h2opal.business.database

import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.business.InteractionSource
import com.pelritor.h2opal.business.SyncMode
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The database as DatabaseModule builds it: H2oDatabaseHelper's schema and the project's type mappings.
@RunWith(RobolectricTestRunner::class)
class StorIOResolversTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    /**
     * A fresh database helper and StorIO instance for each test instance, built on the application
     * context that Robolectric provides.
     */
    private val storIO: StorIOSQLite = DatabaseModule().let {
        it.createStorIOSQLite(it.createDatabaseHelper(RuntimeEnvironment.getApplication(), g.calculator, g.appPreferences, g.users))
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * All rows of the entries table in ascending timestamp order, so the manual entry at day + 1
     * comes first and the kit entry at day + 2 second.
     */
    private fun entries() = storIO.get().listOfObjects(Entry::class.java)
            .withQuery(Query.builder().table("entries").orderBy("timestamp").build()).prepare().executeAsBlocking()

    /**
     * No ordering: the goal test only expects one row or none.
     */
    private fun goals() = storIO.get().listOfObjects(DailyGoal::class.java)
            .withQuery(Query.builder().table("daily_goals").build()).prepare().executeAsBlocking()

    @Test
    fun entriesArePutByTimestampReadBackAndDeletedById() {
        val day = 1_500_000_000_000L
        // The last argument links the entry to a daily goal by that goal's day timestamp.
        val manual = Entry.create(0.25f, day + 1, TrackingSource.MANUAL, InteractionSource.HOMESCREEN, day)
        storIO.put().`object`(manual).prepare().executeAsBlocking()
        // Built without an interaction source, so whatever create defaults to is what the stored
        // row must hold.
        storIO.put().`object`(Entry.create(0.5f, day + 2, TrackingSource.HEALTH_KIT, dailyGoalId = day)).prepare().executeAsBlocking()
        // Same timestamp as manual, so this put rewrites that row with deleted set rather than
        // adding a third row.
        storIO.put().`object`(Entry.deletedCopyOf(manual)).prepare().executeAsBlocking()

        val stored = entries()
        // Two rows, not three. The first equals manual marked deleted, and the second equals an
        // Entry built from its stored id and the values the put gave it.
        assertEquals(listOf(manual.copy(id = stored[0].id, deleted = true), Entry(stored[1].id, day, 0.5f, day + 2, TrackingSource.HEALTH_KIT, false)), stored)

        // Deletion goes by the stored object's id, so only the first row is removed.
        storIO.delete().`object`(stored[0]).prepare().executeAsBlocking()
        assertEquals(listOf(stored[1]), entries())
    }

    @Test
    fun dailyGoalsArePutByDayReadBackAndDeletedFromTheirOwnTable() {
        // Positional arguments; the day timestamp is the last one and is the key that the second
        // put reuses.
        val goal = DailyGoal.create(5, 1f, 0.5f, 0f, 0.3f, 2.4f, SyncMode.HEALTH_KIT, 1_500_000_000_000L)
        storIO.put().`object`(goal).prepare().executeAsBlocking()
        // Same day with a new value: the row is updated in place, so the table still holds one
        // goal, with 2.6.
        storIO.put().`object`(goal.copy(value = 2.6f)).prepare().executeAsBlocking()
        // An entry pointing at the goal's day, stored to check that deleting the goal leaves it in
        // place.
        storIO.put().`object`(Entry.create(0.25f, 1L, TrackingSource.AUTO, dailyGoalId = goal.dayTimestamp)).prepare().executeAsBlocking()

        val stored = goals().single()
        assertEquals(goal.copy(id = stored.id, value = 2.6f), stored)

        storIO.delete().`object`(stored).prepare().executeAsBlocking()
        assertEquals(emptyList<DailyGoal>(), goals())
        // Deleting the goal does not cascade: the linked entry is still stored.
        assertEquals(1, entries().size)
    }
}
