/*
 * Turns a DailyGoal into StorIO write queries for daily_goals. Writes match a row by
 * day_timestamp, not by id.
 */
package com.pelritor.h2opal.business.dailygoal.database

import android.content.ContentValues
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver
import com.pushtorefresh.storio.sqlite.queries.InsertQuery
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery
import com.pelritor.h2opal.business.model.DailyGoal

class DailyGoalPutResolver : DefaultPutResolver<DailyGoal>() {

    /**
     * The id is never written, so every column here is a goal value. The type enum is stored as
     * its goalTypeKey string.
     */
    override protected fun mapToContentValues(dailyGoal: DailyGoal): ContentValues {
        val cv = ContentValues()
        cv.put("value", dailyGoal.value)
        cv.put("day_timestamp", dailyGoal.dayTimestamp)
        cv.put("activity_addition", dailyGoal.activityAddition)
        cv.put("baseline_percentage", dailyGoal.baselinePercentage)
        cv.put("custom_amount_correction", dailyGoal.customAmountCorrection)
        cv.put("weather_addition", dailyGoal.weatherAddition)
        cv.put("type", dailyGoal.type.goalTypeKey())
        cv.put("updated_timestamp", dailyGoal.updatedTimestamp)
        return cv
    }

    /**
     * The insert carries only the table name; the columns come from mapToContentValues.
     */
    override protected fun mapToInsertQuery(dailyGoal: DailyGoal) = InsertQuery.builder()
            .table("daily_goals")
            .build()

    /**
     * StorIO's default put resolver uses this where clause to choose between updating and
     * inserting. A second goal for the same day_timestamp therefore replaces the stored values
     * instead of adding a row.
     */
    override protected fun mapToUpdateQuery(dailyGoal: DailyGoal) = UpdateQuery.builder()
            .table("daily_goals")
            .where("day_timestamp = ?")
            .whereArgs(dailyGoal.dayTimestamp)
            .build()
}
