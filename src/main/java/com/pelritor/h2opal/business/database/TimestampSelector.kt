package com.pelritor.h2opal.business.database

import com.c.a.c.b.d.e_2
import rx.functions.Func1

object TimestampSelector : Func1<e_2, Long?> {

    override fun call(cursor: e_2): Long? {
        return cursor.c()
    }

}
