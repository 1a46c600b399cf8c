/*
 * Sends app events to Mixpanel, getting the shared instance with a token read from string
 * resources. identify links a distinct ID to both events and the people profile. The track methods
 * record named events, and water entries also carry type, amount, a UTC timestamp and an optional
 * serial number. flush asks the library to send queued events now.
 */
package com.pelritor.h2opal.d

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.pelritor.h2opal.R
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AnalyticsTracker(private val context: Context) {

    private val mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token))

    fun identify(distinctId: String) {
        mixpanel.identify(distinctId)
        mixpanel.people.identify(distinctId)
        val jsonObject = JSONObject()
        mixpanel.people.set(jsonObject)

    }

    fun trackWaterEntry(amount: Float, timestamp: Long, type: String, serialNumber: String? = null) {

        // Building the formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. UTC keeps the output independent of the device time zone, so a timestamp of
        // 0L formats as 1970-01-01T00:00:00.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        val date = Date(timestamp)
        val formattedDate = simpleDateFormat.format(date)

        val properties = JSONObject()
        properties.put("Type", type)
        properties.put("Amount", amount)
        properties.put("Date Added", formattedDate)
        // When no serial number is given, the key is left out rather than set to null.
        serialNumber?.let {
            properties.put("Serial number", it)
        }
        mixpanel.track("New water entry", properties)
    }

    fun trackCalibrateEmpty(){
        mixpanel.track("Calibrate empty")
    }

    fun trackCalibrateFull(){
        mixpanel.track("Calibrate full")
    }

    fun trackSkipTrackerSetup(){
        mixpanel.track("Skip tracker setup")
    }

    fun flush(){
         mixpanel.flush()
    }

    fun trackUpgradeFirmware() {
        mixpanel.track("Upgrade firmware")
    }

    fun trackUpgradeFirmwareStarted() {
        mixpanel.track("Upgrade firmware started")
    }

    fun trackUpgradeFirmwareFinished() {
        mixpanel.track("Upgrade firmware finished")
    }

    fun trackUpgradeFirmwareError() {
        mixpanel.track("Upgrade firmware error")
    }

    companion object {
        private const val MODE_AUTOMATIC = "automatic"
        private var currentMode = "manual"

        fun getMode(): String {
            return currentMode
        }
    }
}
