/*
 * Opens FitbitActivity for a signed-in user, plays the browser's part for the authorize page, and
 * checks the outcome. The URL the web view last loaded is fetched with OkHttp, and the chrome
 * client's close-window callback is then fired by hand. Afterwards the user read from g.users must
 * be marked Fitbit-connected and the activity must be finishing.
 */
package com.pelritor.h2opal.ui.fitbit

import android.os.Looper
import android.webkit.WebView
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.R
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FitbitJobsTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend).apply { signIn("ann@example.com") }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun theAuthorizePageClosingRefreshesTheUserAndEndsTheScreen() {
        val activity = Robolectric.buildActivity(FitbitActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.fitbit_webview)
        // the browser's part: open the page the app loaded, which closes its window
        val url = shadowOf(webView).lastLoadedUrl
        // The response is closed at once; only the request reaching the server matters.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
        shadowOf(webView).webChromeClient.onCloseWindow(webView)
        // Half a second of real time passes and the main looper is then drained, before the user
        // and the activity are checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(g.users.getUser().toBlocking().first().fitBitConnected)
        assertTrue(activity.isFinishing)
    }
}
