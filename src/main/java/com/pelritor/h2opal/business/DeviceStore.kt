/*
 * Keeps the current Device in a BehaviorRelay backed by a Gson JSON copy in SharedPreferences, and
 * seeds the relay at construction when a stored copy exists. getDevice serves the relay when a
 * copy is stored; otherwise it fetches from the API, saves and pushes the result, then follows the
 * relay. applyData and uploadDevice each take one device, change it locally or through the API,
 * and write the result to both preferences and the relay, so later subscribers see it. Failures
 * are logged and turned into false or null instead of errors.
 */
package com.pelritor.h2opal.business

import android.content.SharedPreferences
import com.google.gson.Gson
import com.jakewharton.rxrelay.BehaviorRelay
import com.pelritor.h2opal.bluetooth.H2OPalBottleData
import com.pelritor.h2opal.business.device.Device
import com.pelritor.h2opal.business.device.applyBottleData
import com.pelritor.h2opal.business.network.H2oPalApi
import rx.Observable
import timber.log.Timber

/**
 * Stores and shares the latest device properties.
 */
class DeviceStore(
    private val preferences: SharedPreferences,
    private val networkRepository: H2oPalApi) {

    private val prefKey = "device_pref"

    /**
     * A BehaviorRelay replays its latest device to each new subscriber and never completes, so
     * streams built on it need take(1) to finish.
     */
    private val deviceSubject = BehaviorRelay.create<Device>()

    private val gson = Gson()

    init {
        if (hasStoredDevice()) {
            deviceSubject.call(loadStoredDevice())
        }
    }

    fun getDevice(serialNumber: String): Observable<Device> {
        return if (hasStoredDevice()) {
            deviceSubject
        } else {
            // The flatMap into the relay means subscribers keep receiving later updates, not only
            // the fetched device.
            networkRepository.getDevice(serialNumber).doOnNext { device ->
                persistDevice(device)
                deviceSubject.call(device)
            }.flatMap { deviceSubject }
        }
    }
    fun applyData(data: H2OPalBottleData): Observable<Boolean> {
        // take(1) makes this emit one result and complete, even though getDevice follows the
        // relay.
        return getDevice(data.serialNumber)
            .take(1)
            .map { device -> device.applyBottleData(data) }
            .doOnNext { device ->
                persistDevice(device)
                deviceSubject.call(device)
            }
            .map { true }
            .onErrorReturn { error ->
                Timber.e(error, "Failed to set device data.")
                false
            }
    }

    fun uploadDevice(): Observable<Device> {
        // If the relay holds no device yet, take(1) waits until one is pushed.
        return deviceSubject
            .take(1)
            .flatMap { d -> networkRepository.updateDevice(d) }
            .doOnNext { device ->
                persistDevice(device)
                deviceSubject.call(device)
            }
            .onErrorReturn { error ->
                Timber.e(error, "Failed to update device.")
                // On failure, subscribers receive null rather than an error.
                null
            }
    }

    private fun hasStoredDevice(): Boolean {
        // Only checks that a string is present; it does not check that it parses.
        return preferences.getString(prefKey, null) != null
    }
    private fun loadStoredDevice(): Device {
        return gson.fromJson(preferences.getString(prefKey, null), Device::class.java)
    }

    private fun persistDevice(device: Device) {
        preferences.edit().putString(prefKey, gson.toJson(device)).apply()
    }
}
