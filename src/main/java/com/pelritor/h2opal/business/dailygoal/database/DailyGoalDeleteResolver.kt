package com.pelritor.h2opal.business.dailygoal.database

import com.c.a.c.c.a_2
import com.pelritor.h2opal.business.model.DailyGoal

class DailyGoalDeleteResolver : com.c.a.c.b.a.a_2<DailyGoal>() {

    override protected fun a(dailyGoal: DailyGoal): a_2 = a_2.e()
            .a("entries")
            .a("_id = ?")
            .a(dailyGoal.id)
            .a()
}
