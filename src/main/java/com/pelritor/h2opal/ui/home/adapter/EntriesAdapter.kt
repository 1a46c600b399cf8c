/*
 * Shows a list of entries in a RecyclerView with one header row at position 0, so each entry's
 * list index is its adapter position minus one. HomePresenter supplies the text for each row and
 * handles the delete button. setEntries replaces the whole list and redraws every row.
 * getItemViewType decides which layout createEntryHolder inflates and whether bindEntry has an
 * entry to fill in.
 */
package com.pelritor.h2opal.ui.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.R
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.ui.home.HomePresenter

class EntriesAdapter(val presenter: HomePresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by setEntries; an empty list still gives a count of one, for the header
     * alone.
     */
    private var entries: List<Entry> = mutableListOf()

    override fun onViewRecycled(v: RecyclerView.ViewHolder) = recycleHolder(v as EntryViewHolder)

    override fun onBindViewHolder(v: RecyclerView.ViewHolder, i: Int) = bindEntry(v as EntryViewHolder, i)

    override fun onCreateViewHolder(group: ViewGroup, i: Int) = createEntryHolder(group, i)

    fun createEntryHolder(parent: ViewGroup, i: Int): EntryViewHolder {
        val view: View = when (i) {
            // The header layout is used only for the type returned for position 0; every other
            // type gets an entry row.
            headerType -> LayoutInflater.from(parent.context).inflate(R.layout.header_entries, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_entry, parent, false)
        }
        return EntryViewHolder(view)
    }

    fun bindEntry(holder: EntryViewHolder, i: Int) {
        val viewType = getItemViewType(i)
        // The header row has nothing to bind, so it stays as it was inflated.
        if (viewType == itemType) {
            // position 0 is the header, so entries are shifted by one
            val entry = entries[i - 1]

            holder.itemView.findViewById<TextView>(AppResourceIds.Id.time_date).text = presenter.relativeTime(entry)
            holder.itemView.findViewById<TextView>(AppResourceIds.Id.time_hour).text = presenter.formatTime(entry)
            holder.itemView.findViewById<TextView>(AppResourceIds.Id.mode).text = presenter.sourceLabel(entry)

            // The amount comes from a subscription rather than a plain value and is written into
            // the row when it emits.
            presenter.drinkAmountText(entry)
                    .subscribe(
                            { holder.itemView.findViewById<TextView>(AppResourceIds.Id.amount).text = it },
                            // errors are ignored
                            { })

            // The listener captures this entry, so rebinding a recycled holder replaces it with
            // the new row's entry.
            holder.itemView.findViewById<ImageButton>(AppResourceIds.Id.button_delete_entry).setOnClickListener { presenter.confirmDeleteEntry(entry) }
        }
    }

    fun recycleHolder(holder: EntryViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun getItemViewType(i: Int): Int {
        return if (i == 0) {
            headerType
        } else {
            itemType
        }
    }

    /**
     * One more than the list size to make room for the header; with three entries the positions
     * run from 0 to 3.
     */
    override fun getItemCount(): Int = entries.size + 1

    override fun getItemId(i: Int): Long {
        return if (i == 0) {
            // The header takes Long.MAX_VALUE as its id, which stays apart from entry ids unless
            // an entry has that same id.
            Long.MAX_VALUE
        } else {
            entries[i - 1].id
        }
    }

    fun setEntries(entries: List<Entry>) {
        this.entries = entries
        // No per-item diff is computed, so every visible row is bound again.
        notifyDataSetChanged()
    }

    class EntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private val headerType = 0
        private val itemType = 1
    }


}
