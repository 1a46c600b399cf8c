/*
 * Moves daily goals and their entries between the local EntryDao and H2oPalApi as Rx chains that
 * run only when the caller subscribes. Download asks the server for goals changed after the newest
 * local timestamp, or for the last 365 days when none exists, then saves them. Upload pairs that
 * timestamp with the unsynced entries grouped by goal, sends them, and saves the goals the server
 * reports back.
 */
package com.pelritor.h2opal.server_sync

import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.business.network.entity.request.GetAllDailyGoalsPayload
import rx.Observable
import rx.functions.Func2

class SyncManager(
        private val databaseRepository: EntryDao,
        private val networkRepository: H2oPalApi
) {
    /**
     * Downloads from the server all Goals with their Entries and saves them to the local database
     */
    fun downloadAllDailyGoals(): Observable<Boolean> {
        return databaseRepository
                .getLatestTimestamp()
                .flatMap { timestamp ->

                    val realTimestamp = if (timestamp == 0L) null else timestamp
                    // A timestamp of 0 means no local data, so exactly one filter is sent: 0 gives
                    // updatedAfter=null and daysAgo=365, while 1700 gives updatedAfter=1700 and
                    // daysAgo=null.
                    val daysAgo = if (realTimestamp != null) null else 365

                    val payload = GetAllDailyGoalsPayload(updatedAfter = realTimestamp,
                            daysAgo = daysAgo)
                    networkRepository.getAllDailyGoals(payload)
                }
                .flatMap { remoteGoals ->
                    databaseRepository.saveDailyGoals(remoteGoals.list)
                }
    }

    /**
     * Uploads all local DailyGoals with it's Entries to the backend
     * and updates local entries after server confirms them
     */
    fun uploadDailyGoals(): Observable<Boolean> {
        // zip emits only when both sources have emitted; if either completes empty, nothing is
        // uploaded or saved.
        return Observable
                .zip(databaseRepository.getLatestTimestamp(),
                        databaseRepository.getUnsyncedEntriesByDailyGoal(),
                        GoalsPairCombiner)
                .flatMap { (timestamp, entries) ->
                    networkRepository.uploadDailyGoals(timestamp, entries)
                }
                .flatMap { (_, updatedGoals, missingGoals) ->
                    (missingGoals as MutableList).also {
                        // A null updatedGoals leaves only the missing goals; otherwise both sets
                        // go into one list and are saved in a single call.
                        updatedGoals?.let { missingGoals.addAll(it) }
                    }

                    databaseRepository.saveDailyGoals(missingGoals)
                }
    }

    /**
     * Combines two incoming emissions into a Pair object.
     */
    private object GoalsPairCombiner : Func2<Long, Map<DailyGoal, List<Entry>>, Pair<Long, Map<DailyGoal, List<Entry>>>> {
        /**
         * Only pairs the two values so the next flatMap can destructure them into timestamp and
         * entries.
         */
        override fun call(timestamp: Long,
                          unsyncedEntries: Map<DailyGoal, List<Entry>>): Pair<Long, Map<DailyGoal, List<Entry>>> {
            return timestamp to unsyncedEntries
        }
    }
}
