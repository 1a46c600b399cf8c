/*
 * Walks CalibrationActivity through its four pages against the bottle and binder that BottleJob
 * supplies, bound in place of BackgroundService. The capacity typed on the first page must end up
 * written to the bottle, along with the sensor reading taken when empty and the one taken when
 * full. The screen must survive a stop in the middle of a step and must finish without leaving the
 * connection-lost dialog behind. Pages are read from the view flipper's displayed child, 0 to 3.
 */
package com.pelritor.h2opal.ui.calibration

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ViewFlipper
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.BottleJob
import com.pelritor.h2opal.isAnimated
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Calibrating the user's bottle (the stand-in) from its own screen, through the real BackgroundService
class CalibrationJobsTest : BottleJob() {
    @Test
    fun capacityEmptyAndFullAreWrittenToTheBottleWithNoConnectionLostDialogLeft() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the bottle's address so the activity treats it as the user's bottle.
        g.appPreferences.addBottleAddress(bottle.address)
        // Any bind to BackgroundService receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundService::class.java), binder)
        val c = Robolectric.buildActivity(CalibrationActivity::class.java).setup()
        val a = c.get()
        val page = { a.findViewById<ViewFlipper>(R.id.view_flipper).displayedChild }
        val click = { id: Int -> a.findViewById<View>(id).performClick() }
        a.findViewById<EditText>(R.id.capacity_input).setText("600")
        click(R.id.btn_continue)
        g.until { page() == 1 }
        // The value the bottle reports for the empty step; 2100 is set later for the full step.
        bottle.sensor = 1100
        // stopped while the empty reading is saved: the spinner halts, and the step can be taken again
        click(R.id.btn_calibrate_empty)
        val spinner = a.findViewById<View>(R.id.empty_progress_bar)
        assertTrue(isAnimated(spinner))
        // Pausing and stopping during the save must stop the spinner; resuming must show the empty
        // button again so the step can be retried.
        c.pause().stop()
        assertFalse(isAnimated(spinner))
        c.start().resume()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btn_calibrate_empty).visibility)
        click(R.id.btn_calibrate_empty)
        g.until { page() == 2 }
        bottle.sensor = 2100
        click(R.id.btn_calibrate_full)
        g.until { page() == 3 }
        // Capacity, empty reading and full reading, as stored on the bottle.
        assertEquals(listOf(600, 1100, 2100), listOf(bottle.capacity, bottle.emptyAdc, bottle.fullAdc))
        click(R.id.btn_calibrate_finish)
        assertTrue(a.isFinishing)
        // Drains main-thread work after finishing, so a dialog posted late would still be found.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(a.fragmentManager.findFragmentByTag("connection_lost_dialog"))
    }
}
