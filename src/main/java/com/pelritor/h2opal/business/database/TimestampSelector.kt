/*
 * RxJava mapping function returning the row id a StorIO put inserted, or null when it has none.
 */
package com.pelritor.h2opal.business.database

import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import rx.functions.Func1

object TimestampSelector : Func1<PutResult, Long?> {

    override fun call(cursor: PutResult): Long? {
        return cursor.insertedId()
    }

}
