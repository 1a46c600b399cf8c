package com.pelritor.h2opal

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.design.widget.TextInputLayout
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Starts the app as a person meets it (H2OApplication, then the launcher activity, against the backend stand-in)
// and prints what the screen shows. Not a test: mvn -q -B test -Dtest=AppStart -DfailIfNoTests=false
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val backend = BackendStandIn().apply { start() }
        System.setProperty(BackendStandIn.urlProperty, backend.url)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("[${activity.javaClass.simpleName}]")
        show(activity.window.decorView)
        backend.shutdown()
    }

    private fun show(view: View) {
        if (!view.isShown) return
        if (view is TextInputLayout) view.hint?.let { println(it) }
        if (view is TextView) (view.text?.takeIf { it.isNotBlank() } ?: view.hint)?.let { println(it) }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
