/*
 * Builds the StorIO delete query for a daily goal, removing the row in daily_goals whose id column
 * equals the goal's id.
 */
package com.pelritor.h2opal.business.dailygoal.database

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery
import com.pelritor.h2opal.business.model.DailyGoal

class DailyGoalDeleteResolver : DefaultDeleteResolver<DailyGoal>() {

    override protected fun mapToDeleteQuery(dailyGoal: DailyGoal): DeleteQuery = DeleteQuery.builder()
            .table("daily_goals")
            .where("id = ?")
            .whereArgs(dailyGoal.id)
            .build()
}
