/*
 * Maps one cursor row of daily_goals into a DailyGoal through the model's generated factory.
 */
package com.pelritor.h2opal.business.dailygoal.database

import android.database.Cursor
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver
import com.pelritor.h2opal.business.model.DailyGoal

class DailyGoalGetResolver : DefaultGetResolver<DailyGoal>() {

    /**
     * Columns are looked up by name, so their order in the query does not matter, but a missing
     * column throws IllegalArgumentException. The arguments are positional: the same nine values
     * in a different order would fill the wrong fields.
     */
    override fun mapFromCursor(cursor: Cursor) = DailyGoal.FACTORY.createFromStrings(
            cursor.getLong(cursor.getColumnIndexOrThrow("id")),
            cursor.getLong(cursor.getColumnIndexOrThrow("updated_timestamp")),
            cursor.getFloat(cursor.getColumnIndexOrThrow("baseline_percentage")),
            cursor.getFloat(cursor.getColumnIndexOrThrow("custom_amount_correction")),
            cursor.getFloat(cursor.getColumnIndexOrThrow("weather_addition")),
            cursor.getFloat(cursor.getColumnIndexOrThrow("activity_addition")),
            cursor.getFloat(cursor.getColumnIndexOrThrow("value")),
            cursor.getString(cursor.getColumnIndexOrThrow("type")),
            cursor.getLong(cursor.getColumnIndexOrThrow("day_timestamp"))
    )


}
