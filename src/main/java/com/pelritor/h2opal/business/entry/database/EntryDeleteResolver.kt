package com.pelritor.h2opal.business.entry.database

import com.c.a.c.c.a_2
import com.pelritor.h2opal.business.model.Entry

class EntryDeleteResolver : com.c.a.c.b.a.a_2<Entry>() {

    override protected fun a(entry: Entry): a_2 = a_2.e()
            .a("entries")
            .a("_id = ?")
            .a(entry.id)
            .a()
}
