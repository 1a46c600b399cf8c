package com.pelritor.h2opal.ui.tracker

import android.content.ComponentName
import android.os.Looper
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.visibleTexts
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackerJobsTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend).apply { signIn("ann@example.com") }

    @After
    fun stop() = backend.shutdown()

    private fun open(): List<String> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundService::class.java), g.bottleService.onBind(null))
        val activity = Robolectric.buildActivity(TrackerActivity::class.java).setup().get()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        return visibleTexts(activity)
    }

    @Test
    fun withoutABottleOnlyTheConnectPromptShows() {
        val texts = open()
        assertTrue(texts.containsAll(listOf("Connect a tracker", "Visit website")))
        assertFalse(texts.contains("Not connected"))
    }

    @Test
    fun aPairedBottleShowsItsStatusWithoutThePrompt() {
        backend.addDevice("00:11:22:33:44:55")
        g.appPreferences.addBottleAddress("00:11:22:33:44:55")
        val texts = open()
        assertTrue(texts.containsAll(listOf("Not connected", "0%", "0 ml")))
        assertFalse(texts.contains("Connect a tracker"))
    }
}
