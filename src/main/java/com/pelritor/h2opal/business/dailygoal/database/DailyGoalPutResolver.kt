package com.pelritor.h2opal.business.dailygoal.database

import android.content.ContentValues
import com.c.a.c.c.b_2
import com.c.a.c.c.e_2
import com.pelritor.h2opal.business.model.DailyGoal

class DailyGoalPutResolver : com.c.a.c.b.d.a_2<DailyGoal>() {

    override protected fun a(dailyGoal: DailyGoal): ContentValues {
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

    override protected fun b(dailyGoal: DailyGoal) = b_2.d()
            .a("daily_goals")
            .a()

    override protected fun c(dailyGoal: DailyGoal) = e_2.e()
            .a("daily_goals")
            .a("day_timestamp = ?")
            .a(dailyGoal.dayTimestamp)
            .a()
}
