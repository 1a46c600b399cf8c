/*
 * Wraps one SharedPreferences instance with typed getters and setters for onboarding and tutorial
 * flags, the session token, saved bottle addresses, a firmware flag and several timestamp strings.
 * Every write goes through edit() and apply(), so the new value is visible to later reads right
 * away while the disk write finishes in the background. Reads fall back to a fixed default when a
 * key was never written. clearAll removes only the user, session, onboarding and bottle keys, so
 * the tutorial, bottle settings, firmware and timestamp values survive it.
 */
package com.pelritor.h2opal.business

import android.content.SharedPreferences
import java.util.HashSet

class AppPreferences(private val preferences: SharedPreferences) {
    companion object {
        /**
         * Despite the key constant's name, this entry holds whether the tutorial was completed,
         * and it reads as false until set.
         */
        private const val KEY_SHOW_TUTORIAL = "pref_tutorial_completed"
        private const val KEY_SESSION_TOKEN = "session_token"
        private const val KEY_USER = "user_pref"
        private const val KEY_ONBOARDING_COMPLETED = "pref_onboarding_completed"
        private const val BOTTLE_ADDRESSES_PREF = "pref_bottle_addresses"
        private const val KEY_IS_OLD_FIRMWARE = "is_old_firmware"
        private const val KEY_LAST_SYNC_TIMESTAMP = "last_sync_timestamp"
        private const val KEY_LAST_CALIBRATION = "last_calibration"
        private const val KEY_DISCONNECT_TIMEOUT = "disconnect_timeout"
        private const val KEY_LAST_CONNECTED = "last_connected"
    }

    fun setTutorialCompleted(completed: Boolean) {
        preferences.edit().putBoolean(KEY_SHOW_TUTORIAL, completed).apply()
    }

    fun isTutorialCompleted(): Boolean {
        return preferences.getBoolean(KEY_SHOW_TUTORIAL, false)
    }

    fun setSessionToken(token: String?) {
        preferences.edit().putString(KEY_SESSION_TOKEN, token).apply()
    }

    fun getSessionToken(): String? = preferences.getString(KEY_SESSION_TOKEN, null)

    /**
     * Returns a fresh empty set when no address was ever saved, so callers never need a null
     * check.
     */
    val bottleAddresses: MutableSet<String>
        get() = preferences.getStringSet(BOTTLE_ADDRESSES_PREF, hashSetOf())

    val hasBottles: Boolean
        get() = bottleAddresses.isNotEmpty()

    /**
     * Because the values form a set, adding an address that is already saved leaves a single
     * entry.
     */
    fun addBottleAddress(address: String) {
        // copy, the set returned by SharedPreferences must not be modified
        val addresses = HashSet(bottleAddresses)
        addresses.add(address)
        preferences.edit().putStringSet(BOTTLE_ADDRESSES_PREF, addresses).apply()
    }

    fun clearBottleAddresses() {
        removeKey(BOTTLE_ADDRESSES_PREF)
    }

    fun clearAll() {
        removeKey(KEY_USER)
        removeKey(KEY_SESSION_TOKEN)
        removeKey(KEY_ONBOARDING_COMPLETED)
        removeKey(BOTTLE_ADDRESSES_PREF)
    }

    val isOnboardingCompleted: Boolean
        get() = preferences.getBoolean(KEY_ONBOARDING_COMPLETED, false)

    fun setOnboardingCompleted() {
        preferences.edit().putBoolean(KEY_ONBOARDING_COMPLETED, true).apply()
    }

    /**
     * This key is written inline rather than through a constant and is left untouched by clearAll.
     */
    fun setBottleSettings(isPresented: Boolean) {
        preferences.edit().putBoolean("pref_bottle_settings", isPresented).apply()
    }

    fun isBottleSettings(): Boolean {
        // Unlike the other boolean flags here, this one defaults to true when never written.
        return preferences.getBoolean("pref_bottle_settings", true)
    }

    fun setOldFirmware(oldFirmware: Boolean) {
        preferences.edit().putBoolean(KEY_IS_OLD_FIRMWARE, oldFirmware).apply()
    }

    fun isOldFirmware(): Boolean {
        return preferences.getBoolean(KEY_IS_OLD_FIRMWARE, false)
    }

    /**
     * Timestamps, like the timeout below, are stored and returned as raw strings, and no format is
     * checked or parsed here.
     */
    fun setLastSyncTimestamp(timestamp: String) {
        preferences.edit().putString(KEY_LAST_SYNC_TIMESTAMP, timestamp).apply()
    }
    fun getLastSyncTimestamp(): String? = preferences.getString(KEY_LAST_SYNC_TIMESTAMP, null)

    fun setLastCalibration(timestamp: String) {
        preferences.edit().putString(KEY_LAST_CALIBRATION, timestamp).apply()
    }
    fun getLastCalibration(): String? = preferences.getString(KEY_LAST_CALIBRATION, null)

    fun setDisconnectTimeout(timeout: String) {
        preferences.edit().putString(KEY_DISCONNECT_TIMEOUT, timeout).apply()
    }
    fun getDisconnectTimeout(): String? = preferences.getString(KEY_DISCONNECT_TIMEOUT, null)

    fun getLastConnected(): String? = preferences.getString(KEY_LAST_CONNECTED, null)
    fun setLastConnected(timestamp: String) {
        preferences.edit().putString(KEY_LAST_CONNECTED, timestamp).apply()
    }

    /**
     * Each call commits on its own, so clearAll issues four separate apply() calls rather than one
     * batch.
     */
    private fun removeKey(key: String) {
        preferences.edit().remove(key).apply()
    }
}
