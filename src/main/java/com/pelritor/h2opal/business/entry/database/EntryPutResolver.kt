package com.pelritor.h2opal.business.entry.database

import android.content.ContentValues
import com.c.a.c.c.b_2
import com.c.a.c.c.e_2
import com.pelritor.h2opal.business.model.Entry

class EntryPutResolver : com.c.a.c.b.d.a_2<Entry>() {

    override protected fun a(entry: Entry): ContentValues {
        val cv = ContentValues()
        cv.put("value", entry.value)
        cv.put("timestamp", entry.timestamp)
        cv.put("input_type", entry.type.inputTypeKey())
        if (entry.manualSource != null)
            cv.put("manual_source", entry.manualSource!!.sourceKey())
        cv.put("daily_goal_id", entry.dailyGoalId)
        cv.put("deleted", if (entry.deleted) 1 else 0)
        cv.put("synced", if (entry.synced) 1 else 0)
        return cv
    }

    override protected fun b(entry: Entry) = b_2.d()
            .a("entries")
            .a()

    override protected fun c(entry: Entry) = e_2.e()
            .a("entries")
            .a("timestamp = ?")
            .a(entry.timestamp)
            .a()
}
