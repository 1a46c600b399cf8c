/*
 * Builds the StorIO delete query that removes the entries row whose _id equals the entry's id.
 */
package com.pelritor.h2opal.business.entry.database

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery
import com.pelritor.h2opal.business.model.Entry

class EntryDeleteResolver : DefaultDeleteResolver<Entry>() {

    override protected fun mapToDeleteQuery(entry: Entry): DeleteQuery = DeleteQuery.builder()
            .table("entries")
            .where("_id = ?")
            .whereArgs(entry.id)
            .build()
}
