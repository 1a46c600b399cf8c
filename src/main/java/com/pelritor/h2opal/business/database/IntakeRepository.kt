/*
 * Stores and reads water intake entries and daily goals in the local SQLite database through
 * StorIO, and returns each operation as an RxJava Observable. An entry links to its daily goal
 * through dailyGoalId, which holds the goal's day timestamp rather than a row id, so goal lookups
 * query daily_goals by day_timestamp. insertEntry first makes sure a goal row exists for the
 * entry's day, building one from the current user and the calculator, and only then writes the
 * entry. For syncing, the class reads unsynced entries grouped by goal, saves server goals with
 * their entries in one transaction, and reports the newest goal update timestamp.
 */
package com.pelritor.h2opal.business.database

import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.SyncMode
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.entity.response.DailyGoalResponse
import com.pushtorefresh.storio.sqlite.Changes
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery
import com.pushtorefresh.storio.sqlite.queries.Query
import org.joda.time.DateTime
import rx.Observable
import rx.exceptions.Exceptions
import rx.observables.MathObservable
import timber.log.Timber

/**
 * Implements EntryDao over one StorIOSQLite instance; the calculator and the user repository are
 * used only when insertEntry has to create a missing daily goal.
 */
class IntakeRepository(
    val storIOSQLite: StorIOSQLite,
    val intakeCalculator: CalorieCalculator,
    val userManager: UserRepository
) : EntryDao {

    /**
     * Picks the newest automatically tracked entry by timestamp, and take(1) completes the stream
     * after the first result.
     */
    override fun getLatestEntry(): Observable<Entry> =
        storIOSQLite.get()
            .`object`(Entry::class.java)
            .withQuery(Query.builder()
                .table("entries")
                .where("input_type = ?")
                .whereArgs(TrackingSource.AUTOMATIC.value)
                .orderBy("timestamp DESC")
                .build())
            .prepare()
            .asRxObservable()
            .take(1)

    /**
     * Empties entries and then daily_goals, one after the other and outside any transaction; the
     * second delete starts only when the first result arrives, and the stream emits true once both
     * are done.
     */
    override fun clearData(): Observable<Boolean> =
        storIOSQLite.delete()
            .byQuery(DeleteQuery.builder()
                .table("entries")
                .build())
            .prepare()
            .asRxObservable()
            .flatMap {
                Timber.d("Deleted entries %d", it.numberOfRowsDeleted())
                storIOSQLite.delete()
                    .byQuery(DeleteQuery.builder()
                        .table("daily_goals")
                        .build())
                    .prepare()
                    .asRxObservable()
            }
            .map { Timber.d("Deleted daily goals %d", it.numberOfRowsDeleted()); true }

    /**
     * Counts goal rows for the day and maps the count to a flag, so 0 rows gives false and 2 rows
     * give true.
     */
    fun hasDailyGoal(dayTimestamp: Long): Observable<Boolean> {
        return storIOSQLite.get()
            .numberOfResults()
            .withQuery(Query.builder()
                .table("daily_goals")
                .where("day_timestamp = ?")
                .whereArgs(dayTimestamp)
                .build())
            .prepare()
            .asRxObservable()
            .take(1)
            .map { it > 0 }
    }

    /**
     * Reads the unsynced entries once, looks up each entry's goal and collects them into a map
     * from goal to entries; map keys depend on DailyGoal's equality, and the result is copied into
     * a read-only map.
     */
    override fun getUnsyncedEntriesByDailyGoal(): Observable<Map<DailyGoal, List<Entry>>> {
        val entriesByDailyGoal: MutableMap<DailyGoal, MutableList<Entry>> = LinkedHashMap()

        return storIOSQLite.get()
            .listOfObjects(Entry::class.java)
            .withQuery(Query.builder()
                .table("entries")
                .where("synced = 0")
                .build())
            .prepare()
            .asRxObservable()
            .take(1)
            .flatMap<Entry> { Observable.from(it) }
            // an entry's dailyGoalId holds the day timestamp of its daily goal
            .flatMap { entry -> getDailyGoalByDayTimestamp(entry.dailyGoalId).map { Pair(it, entry) } }
            .collect(
                { entriesByDailyGoal },
                { map: MutableMap<DailyGoal, MutableList<Entry>>, pair: Pair<DailyGoal, Entry> ->
                    if (!map.containsKey(pair.first)) {
                        // The first entry seen for a goal creates that goal's list, and later
                        // entries append to it.
                        map[pair.first] = mutableListOf<Entry>()
                    }

                    map[pair.first]?.add(pair.second)
                }
            )
            .map { result -> mapOf<DailyGoal, List<Entry>>().plus(result) }
    }

    /**
     * Emits the first goal row stored for the given day timestamp, then completes.
     */
    fun getDailyGoalByDayTimestamp(dayTimestamp: Long): Observable<DailyGoal> {
        return storIOSQLite.get()
            .`object`(DailyGoal::class.java)
            .withQuery(Query.builder()
                .table("daily_goals")
                .where("day_timestamp = ?")
                .whereArgs(dayTimestamp)
                .build())
            .prepare()
            .asRxObservable()
            .take(1)
    }

    /**
     * Each response becomes a goal row, and its water entries follow, keyed by that goal's
     * dayTimestamp; blocking puts keep every write on the calling thread inside the open
     * transaction.
     */
    override fun saveDailyGoals(dailyGoalsResponse: List<DailyGoalResponse>): Observable<Boolean> =
        Observable.fromCallable {
            // all daily goals and their entries are written in one transaction
            storIOSQLite.lowLevel().beginTransaction()
            try {
                var dailyGoal: DailyGoal
                for (i in dailyGoalsResponse) {
                    dailyGoal = DailyGoal.FACTORY.fromResponse(i)
                    storIOSQLite.put()
                        .`object`(dailyGoal)
                        .prepare()
                        .executeAsBlocking()

                    for (entry in i.waterEntryList) {
                        // The entry gets the goal's dayTimestamp as its link, which is the value
                        // the other queries match dailyGoalId against.
                        val localEntry = Entry.FACTORY.fromResponse(entry, dailyGoal.dayTimestamp)
                        storIOSQLite.put()
                            .`object`(localEntry)
                            .prepare()
                            .executeAsBlocking()
                    }
                }
                // Reached only if no put threw, so the finally block commits; after any failure
                // endTransaction rolls everything back.
                storIOSQLite.lowLevel().setTransactionSuccessful()
            } catch (e: Exception) {
                // Rethrows the failure as an unchecked exception, so subscribers receive the
                // rolled-back save as an error.
                Exceptions.propagate(e)
                return@fromCallable false
            } finally {
                storIOSQLite.lowLevel().endTransaction()
            }

            return@fromCallable true;
        }

    /**
     * Emits 0 when daily_goals is empty; otherwise it emits the updatedTimestamp of the most
     * recently updated goal, and take(1) keeps only that first value.
     */
    override fun getLatestTimestamp(): Observable<Long> {
            return storIOSQLite.get()
                .numberOfResults()
                .withQuery(Query.builder().table("daily_goals").build())
                .prepare()
                .asRxObservable()
                .flatMap { entryCount ->
                    if (entryCount > 0) {
                        storIOSQLite.get()
                            .`object`(DailyGoal::class.java)
                            .withQuery(Query.builder()
                                .table("daily_goals")
                                .orderBy("updated_timestamp DESC")
                                .build())
                            .prepare()
                            .asRxObservable()
                            .map { it.updatedTimestamp }
                    } else {
                        return@flatMap Observable.just(0L)
                    }
                }
                .take(1)
        }

    /**
     * Emits the id that StorIO reports for an insert; an update of an existing row reports null.
     */
    fun insertDailyGoal(dailyGoal: DailyGoal): Observable<Long?> {
        return storIOSQLite.put()
            .`object`(dailyGoal)
            .prepare()
            .asRxObservable()
            .map { it.insertedId() }
    }

    /**
     * Ensures that a goal exists for the entry's day before the entry is written; the value from
     * the first stage is ignored, and the second stage always puts the entry and emits its
     * inserted id.
     */
    override fun insertEntry(entry: Entry): Observable<Long> {
        return hasDailyGoal(entry.dailyGoalId)
            .flatMap {
                if (!it) {
                    userManager.getUser()
                        .flatMap {
                            // The new goal takes its day from entry.dailyGoalId and its figures
                            // from the user's baseline percentage and the calculator.
                            val newDailyGoal = DailyGoal.FACTORY.create(
                                0,
                                it.dailyGoalBaselinePercentage,
                                0.0f,
                                intakeCalculator.getBaseAdjustment(),
                                intakeCalculator.getExerciseCalories(it),
                                intakeCalculator.getCaloriesBurned(it),
                                SyncMode.AUTOMATIC,
                                entry.dailyGoalId
                            )
                            insertDailyGoal(newDailyGoal)
                        }
                } else {
                    // The goal already exists; this value only lets the chain move on to the entry
                    // put.
                    Observable.just(0L)
                }
            }
            .flatMap {
                val putResult = storIOSQLite.put()
                    .`object`(entry)
                    .prepare()
                return@flatMap putResult.asRxObservable().map { it.insertedId() }
            }
    }

    /**
     * Adds up the value of each entry kept for the day, so entries of 250 and 500 give 750.0.
     */
    override fun getDailyTotal(dailyGoalId: Long, startOfDay: DateTime): Observable<Float> {
        return getEntriesForDay(dailyGoalId, startOfDay)
            .flatMap { MathObservable.sumFloat(Observable.from(it).map { it.value }) }
    }

    /**
     * Chooses the newest non-deleted entry of the given goal, writes the copy made by
     * deletedCopyOf, and emits whether the put updated an existing row.
     */
    override fun deleteEntry(dailyGoalId: Long): Observable<Boolean> {

        val observableDeleted = getEntry(dailyGoalId)
            .flatMap {
                val deletedEntry = Entry.FACTORY.deletedCopyOf(it)
                storIOSQLite.put()
                    .`object`(deletedEntry)
                    .prepare()
                    .asRxObservable()
            }
            .map { it.wasUpdated() }

        return observableDeleted.take(1)
    }

    override fun getEntry(dailyGoalId: Long): Observable<Entry> {
        return storIOSQLite.get()
            .`object`(Entry::class.java)
            .withQuery(Query.builder()
                .table("entries")
                .where("daily_goal_id = ? AND deleted = 0")
                .whereArgs(dailyGoalId)
                .orderBy("timestamp DESC")
                .build())
            .prepare()
            .asRxObservable()
            .take(1)
    }

    /**
     * Loads the goal's non-deleted entries, newest first, and keeps only those strictly after
     * startOfDay, so an entry stamped exactly at startOfDay is dropped.
     */
    override fun getEntriesForDay(dailyGoalId: Long, startOfDay: DateTime): Observable<List<Entry>> {
        return storIOSQLite.get()
            .listOfObjects(Entry::class.java)
            .withQuery(Query.builder()
                .table("entries")
                .where("daily_goal_id = ? AND deleted = 0")
                .whereArgs(dailyGoalId)
                .orderBy("timestamp DESC")
                .build())
            .prepare()
            .asRxObservable()
            .map { innerList ->
                innerList.filter {
                    // withMillis keeps the current zone and sets the instant to the entry's
                    // timestamp for the comparison.
                    DateTime.now().withMillis(it.timestamp).isAfter(startOfDay)
                }
            }
    }

    /**
     * Writes the copy produced by deletedCopyOf and reports whether an existing row was updated.
     */
    override fun putEntry(entry: Entry): Observable<Boolean> {
        val updateEntry = Entry.FACTORY.deletedCopyOf(entry)
        return storIOSQLite.put()
            .`object`(updateEntry)
            .prepare()
            .asRxObservable()
            .map { it.wasUpdated() }
            .take(1)
    }

    override fun sumAmountsByDayOfWeek(daysOfWeek: Array<String>): Observable<Pair<Int, Float>> =
        Observable.fromCallable {
            // The window starts at midnight six days ago, so it covers today plus the six days
            // before it.
            val date = DateTime.now().minusDays(6).withTimeAtStartOfDay().millis
            storIOSQLite.get()
                .listOfObjects(Entry::class.java)
                .withQuery(Query.builder()
                    .table("entries")
                    .where("timestamp > ? AND deleted = 0")
                    .whereArgs(date)
                    .build())
                .prepare()
                .executeAsBlocking()
        }
            .flatMap<Entry> { list -> Observable.from(list) }
            .groupBy({ DateTime(it.timestamp).dayOfWeek }, { it.value })
            .flatMap { observable -> MathObservable.sumFloat(observable).map { Pair(observable.key, it) } }

    /**
     * Emits only for changes StorIO reports on the entries table; writes to daily_goals do not
     * trigger it.
     */
    override fun observeChanges(): Observable<Changes> {
        return storIOSQLite.observeChangesInTable("entries")
    }

}
