package com.pelritor.h2opal

import android.app.Activity
import android.os.Looper
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Starts the app under Robolectric against the backend stand-in: H2OApplication starts, the launcher activity opens,
// and what its screen shows is printed. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = BackendStandIn().apply { start() }
        System.setProperty(BackendStandIn.urlProperty, backend.url)
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity is looked up from the manifest rather than named here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start and resume; idling the main looper then runs posted work
        // before the texts are read.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("${activity.javaClass.simpleName}:\n" + visibleTexts(activity).joinToString("\n") { "  $it" })
        backend.shutdown()
    }
}
