/*
 * Drives TrackerActivity under Robolectric in three situations: no bottle stored, a paired bottle
 * that never connects, and a bottle provided by BottleJob. Each test first stores backend device
 * records and bottle addresses. It then opens the activity through openTracker, which hands the
 * activity a given binder whenever it binds to BackgroundService. Assertions read the texts on
 * screen, the message of the dialog a tap raises, and the intents Robolectric records as started.
 */
package com.pelritor.h2opal.ui.tracker

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.BottleJob
import com.pelritor.h2opal.ui.calibration.CalibrationActivity
import com.pelritor.h2opal.ui.tracker_details.TrackerDetailsActivity
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TrackerJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test starts its own backend
     * server with empty state, and stop() shuts that server down afterwards.
     */
    private val backend = BackendStandIn().apply { start() }
    /**
     * The graph is built on this test's own backend, and its bottleService supplies the binder
     * that open() passes to openTracker.
     */
    private val g = AppGraph(backend).apply { signIn("ann@example.com") }

    // Bluetooth is on and a paired bottle is out of range: its connection attempt stays open, as on a phone
    init { shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true) }

    @After
    fun stop() = backend.shutdown()

    /**
     * Opens the tracker bound to a fresh binder from g.bottleService and returns the texts that
     * visibleTexts collects from the resulting activity.
     */
    private fun open(): List<String> = visibleTexts(openTracker(g.bottleService.onBind(null)))

    @Test
    fun withoutABottleOnlyTheConnectPromptShows() {
        val texts = open()
        assertTrue(texts.containsAll(listOf("Connect a tracker", "Visit website")))
        assertFalse(texts.contains("Not connected"))
    }

    @Test
    fun aPairedBottleShowsItsStatusAndWaterLevelWithoutThePrompt() {
        // The record is keyed by the same string the test then stores as a bottle address, so
        // battery 80, capacity 500 and mass 250 are expected back on screen as 80%, 500 ml and
        // ~250 ml.
        backend.addDevice("00:11:22:33:44:55", JsonObject().apply {
            addProperty("batteryLevel", 80); addProperty("bottleCapacity", 500); addProperty("currentMassLevel", 250)
        })
        g.appPreferences.addBottleAddress("00:11:22:33:44:55")
        val texts = open()
        // Passing the texts as the assertion message makes a failure print everything that was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Not connected", "80%", "500 ml", "~250 ml")))
        assertFalse(texts.contains("Connect a tracker"))
    }

    @Test
    fun theInfoDialogsExplainTheFieldsAndTheMenuOpensTrackerDetails() {
        backend.addDevice("00:11:22:33:44:55")
        g.appPreferences.addBottleAddress("00:11:22:33:44:55")
        val a = openTracker(g.bottleService.onBind(null))
        // Clicks a view and returns the newest dialog; if the click shows nothing, the previous
        // tap's dialog comes back and the following message check fails.
        fun tap(id: Int): AlertDialog {
            a.findViewById<View>(id).performClick()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(a.getString(R.string.connection_info_desc), tap(R.id.lastConnectedInput).message())
        // While the bottle is not connected, the calibrate button raises this prompt instead of
        // starting CalibrationActivity, in contrast to TrackerCalibrateTest.
        assertEquals(a.getString(R.string.connect_to_calibrate_message), tap(R.id.btnCalibrate).message())
        val waterLevel = tap(R.id.waterLevelInput)
        assertEquals(a.getString(R.string.water_level_info_desc), waterLevel.message())
        // The neutral button of the water-level dialog; only after the main looper is idled must
        // the activity have started an ACTION_VIEW intent.
        waterLevel.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        // clickMenuItem returns false when the activity does not handle item_info, so a missing
        // menu entry fails here before the started activity is checked.
        assertTrue(shadowOf(a).clickMenuItem(R.id.item_info))
        assertEquals(TrackerDetailsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}

// A connected bottle puts the tracker in calibrate mode, whose button opens the calibration.
class TrackerCalibrateTest : BottleJob() {
    @Test
    fun aConnectedBottlesCalibrateButtonOpensTheCalibration() {
        g.appPreferences.addBottleAddress(bottle.address)
        val a = openTracker(binder)
        // The click must come only after the connection label reads the connected text; before
        // that, the button shows the connect prompt from the test above instead of opening
        // calibration.
        g.until { a.findViewById<TextView>(R.id.lastConnectedInput).text.toString() == a.getString(R.string.connected) }
        a.findViewById<View>(R.id.btnCalibrate).performClick()
        assertEquals(CalibrationActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}

/**
 * Makes any bindService to BackgroundService from the application receive [binder]. This is
 * registered before the activity is built, so a bind made while setup() creates, starts and
 * resumes TrackerActivity already finds it.
 */
fun openTracker(binder: IBinder): TrackerActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundService::class.java), binder)
    val activity = Robolectric.buildActivity(TrackerActivity::class.java).setup().get()
    // Gives other threads half a second to post their work, then the main looper runs everything
    // queued, so the returned activity already shows their results.
    Thread.sleep(500)
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
