package com.pelritor.h2opal.business.entry.database

import android.database.Cursor
import com.pelritor.h2opal.business.model.Entry

class EntryGetResolver : com.c.a.c.b.b.a_2<Entry>() {

    override fun b(cursor: Cursor) = mapFromCursor(cursor)

    fun mapFromCursor(cursor: Cursor) = Entry.FACTORY.createFromStrings(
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
