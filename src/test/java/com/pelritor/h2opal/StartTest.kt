/*
 * Checks where OnBoardingActivity sends a user at start: a new user sees the login fields, and a
 * signed-in user who finished onboarding goes straight to HomeActivity.
 */
package com.pelritor.h2opal

import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.ui.home.HomeActivity
import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started backend and app
     * graph.
     */
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aNewUserLandsOnTheLoginPage() {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        assertTrue(visibleTexts(activity).containsAll(listOf("[E-mail]", "[Password]", "Log in")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aReturningUserGoesStraightHome() {
        g.signIn("ann@example.com")
        // A signed-in user and the completed-onboarding flag must both be set before the activity
        // is built.
        g.appPreferences.setOnboardingCompleted()
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
