/*
 * Reads one entries row into an Entry through the model's generated factory, turning integer flag
 * columns into booleans.
 */
package com.pelritor.h2opal.business.entry.database

import android.database.Cursor
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver
import com.pelritor.h2opal.business.model.Entry

class EntryGetResolver : DefaultGetResolver<Entry>() {

    /**
     * synced and deleted are true only when the stored integer is exactly 1; any other value reads
     * as false. Arguments are positional, so their order must match the factory's parameters.
     */
    override fun mapFromCursor(cursor: Cursor) = Entry.FACTORY.createFromStrings(
            cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
            cursor.getLong(cursor.getColumnIndexOrThrow("daily_goal_id")),
            cursor.getFloat(cursor.getColumnIndexOrThrow("value")),
            cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
            cursor.getString(cursor.getColumnIndexOrThrow("input_type")),
            cursor.getInt(cursor.getColumnIndexOrThrow("synced")) == 1,
            cursor.getString(cursor.getColumnIndexOrThrow("manual_source")),
            cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) == 1
    )


}
