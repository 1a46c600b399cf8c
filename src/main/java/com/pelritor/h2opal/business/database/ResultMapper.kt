/*
 * RxJava mapping function that retypes goals keyed to mutable entry lists as a map with read-only
 * list values.
 */
package com.pelritor.h2opal.business.database

import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import rx.functions.Func1

object ResultMapper : Func1<Map<DailyGoal, ArrayList<Entry>>, Map<DailyGoal, List<Entry>>> {

    override fun call(result: Map<DailyGoal, ArrayList<Entry>>): Map<DailyGoal, List<Entry>> {
        // The plus builds a new map holding every pair of result and leaves result unchanged.
        return HashMap<DailyGoal, List<Entry>>() + result
    }
}
