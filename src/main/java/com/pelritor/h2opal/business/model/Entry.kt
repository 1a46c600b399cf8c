/*
 * Holds one recorded value tied to a goal through dailyGoalId, with its timestamp, TrackingSource,
 * optional InteractionSource and two flags, synced and deleted. The companion factories set these
 * flags by origin: create and deletedCopyOf give synced = false, fromResponse gives synced = true,
 * and createFromStrings keeps the stored flags. Deletion is a flag rather than removal, so a
 * deleted entry is still an object with its id. create and fromResponse leave id at -1, while
 * createFromStrings and deletedCopyOf carry a known id.
 */
package com.pelritor.h2opal.business.model

import com.pelritor.h2opal.business.InteractionSource
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.network.entity.response.EntryResponse

data class Entry(
    val id: Long = DEFAULT_ID,
    val dailyGoalId: Long,
    val value: Float,
    val timestamp: Long,
    val type: TrackingSource,
    val synced: Boolean,
    val manual_source: InteractionSource? = null,
    val deleted: Boolean = false
) {

    companion object FACTORY {

        /**
         * -1 stands for an entry without an id; it is the constructor default.
         */
        private const val DEFAULT_ID = -1L

        fun create(
            value: Float,
            timestamp: Long,
            inputType: TrackingSource,
            manualSource: InteractionSource? = null,
            dailyGoalId: Long,
            deleted: Boolean = false
        ): Entry {
            return Entry(
                dailyGoalId = dailyGoalId,
                value = value,
                timestamp = timestamp,
                type = inputType,
                synced = false,
                manual_source = manualSource,
                deleted = deleted
            )
        }

        fun createFromStrings(
            id: Long,
            dailyGoalId: Long,
            value: Float,
            timestamp: Long,
            type: String,
            synced: Boolean,
            manualSource: String?,
            deleted: Boolean
        ): Entry {
            // Case-insensitive match on each source's value; no match throws
            // NoSuchElementException.
            val trackingSource = TrackingSource.values().first { it.value.equals(type, true) }
            // Unlike type, the manual source is parsed by enum constant name after uppercasing, so
            // "abc" looks up ABC; null stays null, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            val interactionSource = manualSource?.let { InteractionSource.valueOf(it.uppercase()) }

            return Entry(
                id = id,
                dailyGoalId = dailyGoalId,
                value = value,
                timestamp = timestamp,
                type = trackingSource,
                synced = synced,
                manual_source = interactionSource,
                deleted = deleted)
        }

        fun fromResponse(entryResponse: EntryResponse, dailyGoalId: Long) : Entry {
            val interactionSource = entryResponse.manualSource?.let { InteractionSource.valueOf(it.uppercase()) }
            val trackingSource = TrackingSource.values().first { it.value.equals(entryResponse.type, true) }

            // The goal id comes from the caller, not from the response.
            return Entry(
                dailyGoalId = dailyGoalId,
                value = entryResponse.value,
                timestamp = entryResponse.timestamp,
                type = trackingSource,
                synced = true,
                manual_source = interactionSource,
                deleted = entryResponse.deleted
            )
        }

        // Copy of the entry marked as deleted and not yet synced
        fun deletedCopyOf(entry: Entry) : Entry {
            // Every other field, including id, is copied unchanged.
            return Entry(
                id = entry.id,
                dailyGoalId = entry.dailyGoalId,
                value = entry.value,
                timestamp = entry.timestamp,
                type = entry.type,
                synced = false,
                manual_source = entry.manual_source,
                deleted = true
            )
        }
    }
}
