/*
 * Turns an Entry into StorIO write queries for entries. Updates match a row by timestamp rather
 * than by _id.
 */
package com.pelritor.h2opal.business.entry.database

import android.content.ContentValues
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver
import com.pushtorefresh.storio.sqlite.queries.InsertQuery
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery
import com.pelritor.h2opal.business.model.Entry

class EntryPutResolver : DefaultPutResolver<Entry>() {

    override protected fun mapToContentValues(entry: Entry): ContentValues {
        val cv = ContentValues()
        cv.put("value", entry.value)
        cv.put("timestamp", entry.timestamp)
        cv.put("input_type", entry.type.inputTypeKey())
        // When there is no manual source, the column is left out, not written as null. An update
        // then keeps the old value.
        if (entry.manual_source != null)
            cv.put("manual_source", entry.manual_source!!.sourceKey())
        cv.put("daily_goal_id", entry.dailyGoalId)
        // Booleans are stored as 1 or 0, which is the form EntryGetResolver reads back.
        cv.put("deleted", if (entry.deleted) 1 else 0)
        cv.put("synced", if (entry.synced) 1 else 0)
        return cv
    }

    override protected fun mapToInsertQuery(entry: Entry) = InsertQuery.builder()
            .table("entries")
            .build()

    /**
     * Two entries with the same timestamp hit the same row, so saving the second updates the first
     * instead of inserting a new row.
     */
    override protected fun mapToUpdateQuery(entry: Entry) = UpdateQuery.builder()
            .table("entries")
            .where("timestamp = ?")
            .whereArgs(entry.timestamp)
            .build()
}
