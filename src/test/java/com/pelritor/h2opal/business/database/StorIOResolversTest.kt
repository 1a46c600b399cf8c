package com.pelritor.h2opal.business.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pelritor.h2opal.business.InteractionSource
import com.pelritor.h2opal.business.SyncMode
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.dailygoal.database.DailyGoalDeleteResolver
import com.pelritor.h2opal.business.dailygoal.database.DailyGoalGetResolver
import com.pelritor.h2opal.business.dailygoal.database.DailyGoalPutResolver
import com.pelritor.h2opal.business.entry.database.EntryDeleteResolver
import com.pelritor.h2opal.business.entry.database.EntryGetResolver
import com.pelritor.h2opal.business.entry.database.EntryPutResolver
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.Query
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// H2OApplication and H2oDatabaseHelper are not in the build yet: plain Application, tables as H2oDatabaseHelper.onCreate.
@RunWith(RobolectricTestRunner::class)
class StorIOResolversTest {
    private val helper = object : SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 2) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE entries(_id INTEGER NOT NULL PRIMARY KEY, timestamp INTEGER, value REAL, input_type TEXT," +
                    " manual_source TEXT, daily_goal_id INTEGER, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0);")
            db.execSQL("CREATE TABLE daily_goals(id INTEGER NOT NULL PRIMARY KEY, updated_timestamp INTEGER, day_timestamp INTEGER," +
                    " baseline_percentage REAL, custom_amount_correction INTEGER, weather_addition REAL, activity_addition REAL," +
                    " value REAL, type TEXT);")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val storIO: StorIOSQLite = DefaultStorIOSQLite.builder()
            .sqliteOpenHelper(helper)
            .addTypeMapping(Entry::class.java, SQLiteTypeMapping.builder<Entry>()
                    .putResolver(EntryPutResolver()).getResolver(EntryGetResolver()).deleteResolver(EntryDeleteResolver()).build())
            .addTypeMapping(DailyGoal::class.java, SQLiteTypeMapping.builder<DailyGoal>()
                    .putResolver(DailyGoalPutResolver()).getResolver(DailyGoalGetResolver()).deleteResolver(DailyGoalDeleteResolver()).build())
            .build()

    private fun entries() = storIO.get().listOfObjects(Entry::class.java)
            .withQuery(Query.builder().table("entries").orderBy("timestamp").build()).prepare().executeAsBlocking()

    private fun goals() = storIO.get().listOfObjects(DailyGoal::class.java)
            .withQuery(Query.builder().table("daily_goals").build()).prepare().executeAsBlocking()

    @Test
    fun entriesArePutByTimestampReadBackAndDeletedById() {
        val day = 1_500_000_000_000L
        val manual = Entry.create(0.25f, day + 1, TrackingSource.MANUAL, InteractionSource.HOMESCREEN, day)
        storIO.put().`object`(manual).prepare().executeAsBlocking()
        storIO.put().`object`(Entry.create(0.5f, day + 2, TrackingSource.HEALTH_KIT, dailyGoalId = day)).prepare().executeAsBlocking()
        storIO.put().`object`(Entry.copyOf(manual)).prepare().executeAsBlocking()

        val stored = entries()
        assertEquals(listOf(manual.copy(id = stored[0].id, deleted = true), Entry(stored[1].id, day, 0.5f, day + 2, TrackingSource.HEALTH_KIT, false)), stored)

        storIO.delete().`object`(stored[0]).prepare().executeAsBlocking()
        assertEquals(listOf(stored[1]), entries())
    }

    @Test
    fun dailyGoalsArePutByDayReadBackAndDeletedFromTheirOwnTable() {
        val goal = DailyGoal.create(5, 1f, 0.5f, 0f, 0.3f, 2.4f, SyncMode.HEALTH_KIT, 1_500_000_000_000L)
        storIO.put().`object`(goal).prepare().executeAsBlocking()
        storIO.put().`object`(goal.copy(value = 2.6f)).prepare().executeAsBlocking()
        storIO.put().`object`(Entry.create(0.25f, 1L, TrackingSource.AUTO, dailyGoalId = goal.dayTimestamp)).prepare().executeAsBlocking()

        val stored = goals().single()
        assertEquals(goal.copy(id = stored.id, value = 2.6f), stored)

        storIO.delete().`object`(stored).prepare().executeAsBlocking()
        assertEquals(emptyList<DailyGoal>(), goals())
        assertEquals(1, entries().size)
    }
}
