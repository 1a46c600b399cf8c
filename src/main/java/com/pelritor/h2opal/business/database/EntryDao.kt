/*
 * Data access contract for intake entries and daily goals, exposed as RxJava 1 Observables;
 * DatabaseModule binds it to IntakeRepository. Writes and queries are lazy streams that the caller
 * must subscribe to.
 */
package com.pelritor.h2opal.business.database

import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.entity.response.DailyGoalResponse
import com.pushtorefresh.storio.sqlite.Changes
import org.joda.time.DateTime
import rx.Observable

interface EntryDao {
    /**
     * Emits StorIO change notifications, letting callers re-query after writes.
     */
    fun observeChanges(): Observable<Changes>
    fun insertEntry(entry: Entry): Observable<Long>
    fun putEntry(entry: Entry): Observable<Boolean>
    fun deleteEntry(dailyGoalId: Long): Observable<Boolean>
    fun getEntry(dailyGoalId: Long): Observable<Entry>
    /**
     * Takes the day both as a millisecond timestamp and as a DateTime.
     */
    fun getEntriesForDay(dayTimestamp: Long, day: DateTime): Observable<List<Entry>>
    fun clearData(): Observable<Boolean>
    fun saveDailyGoals(dailyGoalsResponse: List<DailyGoalResponse>): Observable<Boolean>
    fun getDailyTotal(dayTimestamp: Long, day: DateTime): Observable<Float>

    fun sumAmountsByDayOfWeek(daysOfWeek: Array<String>): Observable<Pair<Int, Float>>
    fun getLatestTimestamp(): Observable<Long>
    fun getLatestEntry(): Observable<Entry>
    fun getUnsyncedEntriesByDailyGoal(): Observable<Map<DailyGoal, List<Entry>>>
}
