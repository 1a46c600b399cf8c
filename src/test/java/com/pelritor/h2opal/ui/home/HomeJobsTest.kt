package com.pelritor.h2opal.ui.home

import android.content.ComponentName
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import fr.castorflex.android.verticalviewpager.BetterVerticalViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend).apply { signIn("ann@example.com") }

    @After
    fun stop() = backend.shutdown()

    private fun idle(ms: Long = 0) {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun open(tutorialDone: Boolean = true): HomeActivity {
        g.appPreferences.setTutorialCompleted(tutorialDone)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundService::class.java), g.bottleService.onBind(null))
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }
    }

    @Test
    fun draggingTheSliderUpHalfwayOffers400Ml() {
        val a = open()
        val slider = a.findViewById<View>(R.id.overview_water_slider)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 500f, 0))
        idle(150)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 0f, 500f - a.swipeThreshold / 2, 0))
        idle()
        assertEquals("400 ml", a.findViewById<TextView>(R.id.overview_water_slider_text).text.toString())
    }

    @Test
    fun menuEntriesScrollsToTheEntriesPage() {
        val a = open()
        a.findViewById<View>(R.id.overview_button_menu).performClick()
        a.findViewById<View>(R.id.menu_item_entries).performClick()
        assertEquals(2, a.findViewById<BetterVerticalViewPager>(R.id.vertical_view_pager).currentItem)
    }

    @Test
    fun tutorialWalksToItsEndAndIsNotShownAgain() {
        val a = open(tutorialDone = false)
        val overlay = a.findViewById<View>(R.id.container_tutorial)
        repeat(5) { overlay.performClick(); idle(500) }
        assertEquals(View.VISIBLE, overlay.visibility)
        repeat(3) { overlay.performClick(); idle(500) }
        assertTrue(g.appPreferences.isTutorialCompleted())
        assertEquals(View.GONE, overlay.visibility)
    }
}
