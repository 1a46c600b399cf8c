/*
 * Opens TrackerDetailsActivity against a bottle from BottleJob and checks its info list, firmware
 * upgrade and disconnect flows. Every test must call open() first. open() gives the backend a
 * device record for the bottle's serial number, stores the bottle address, routes binding of
 * BackgroundService to the job's binder, builds the activity and waits until the serial-number
 * preference has a summary. The helpers then reach the fragment by its tag, click its views and
 * idle the main looper, and read whichever dialog was shown last.
 */
package com.pelritor.h2opal.ui.tracker_details

import android.content.ComponentName
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.support.v7.app.AlertDialog
import com.google.gson.JsonObject
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.BottleJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The tracker details screen with the user's bottle (the stand-in), through the real BackgroundService
class TrackerDetailsJobsTest : BottleJob() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by open(); a helper used before open() throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: TrackerDetailsActivity

    private fun open() {
        backend.addDevice(bottle.serialNumber, JsonObject().apply {
            addProperty("name", "H2O-0001"); addProperty("firmwareVersion", "3.1"); addProperty("hardwareRevision", "HW-1")
        })
        // toBlocking().first() holds this thread until the first emission, and throws if the
        // stream fails or completes without one.
        g.devices.getDevice(bottle.serialNumber).toBlocking().first() // as pairing stores it
        g.appPreferences.addBottleAddress(bottle.address)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundService::class.java), binder)
        activity = Robolectric.buildActivity(TrackerDetailsActivity::class.java).setup().get()
        // Tests go on only once the serial-number summary is non-null, so every later summary read
        // sees the filled list.
        g.until { summary("key_serial_number") != null }
    }

    private fun fragment() = activity.fragmentManager.findFragmentByTag("tracker_details_fragment") as TrackerDetailsFragment
    private fun summary(key: String) = fragment().findPreference(key).summary?.toString()
    /**
     * Idling after the click lets work the click posted on the main looper run before the caller
     * inspects the result.
     */
    private fun click(id: Int) = fragment().view!!.findViewById<View>(id).performClick().also { idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun title(d: android.app.Dialog) = d.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)?.text
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun theBottlesInformationShows() {
        open()
        // Serial, firmware "3.1" and hardware "HW-1" come from the record open() stores; nothing
        // in the test calibrates, so the last calibration is expected as Unknown.
        assertEquals(listOf(bottle.serialNumber, "3.1", "HW-1", "Unknown"),
                listOf("key_serial_number", "key_firmware_version", "key_hardware_version", "key_last_calibration").map { summary(it) })
    }

    @Test
    fun theFirmwareUpgradeWritesImageBWithProgressToTheEnd() {
        open()
        click(R.id.btn_firmware_upgrade)
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        // Chooses the first entry of the list dialog that the confirmation opened.
        dialog().listView.performItemClick(null, 0, 0L)
        // Done means the newest shown dialog has the upgrade_completed title; after that, the
        // progress dialog must have moved past 0 and the bottle must report image version 31.
        g.until { title(ShadowDialog.getShownDialogs().last()) == app.getString(R.string.upgrade_completed) }
        assertTrue(fragment().progressDialog.progress > 0)
        assertEquals(31, bottle.imageVersion)
    }

    @Test
    fun disconnectingForgetsTheBottleAndStopsTheService() {
        open()
        click(R.id.btn_disconnect_tracker)
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the disconnect must clear every stored bottle address, stop BackgroundService
        // and finish the activity.
        assertFalse(g.appPreferences.hasBottles)
        assertEquals(BackgroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
