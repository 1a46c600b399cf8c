/*
 * Starts NotificationService with each reminder action and reads the posted notification back from
 * the shadowed NotificationManager. The shared alarm helper signs the user in under a name and
 * syncs that profile. It then starts the service with the action, waits for a notification under
 * the expected id, and returns the title and text from the compat extras. The morning reminder is
 * expected under id 1 and the daily one under id 2.
 */
package com.pelritor.h2opal.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.R
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderNotificationsTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun stop() = backend.shutdown()

    private fun alarm(action: String, id: Int): Pair<String, String> {
        // The name is synced before the service runs, so the text the service builds can include
        // it.
        val user = g.signIn("ann@example.com").apply { name = "Ann" }
        g.users.syncUser(user).toBlocking().first()
        // Create, then one start command with flags 0 and start id 1, the way the system delivers
        // the intent.
        Robolectric.buildService(NotificationService::class.java, Intent(action)).create().startCommand(0, 1)
        g.until { notifications.getNotification(id) != null }
        val extras = NotificationCompat.getExtras(notifications.getNotification(id))!!
        // Title and text come from the standard android.title and android.text extras.
        return extras.getCharSequence("android.title").toString() to extras.getCharSequence("android.text").toString()
    }

    @Test
    fun theMorningAlarmPostsAMorningReminderForTheUser() {
        val (title, text) = alarm(NotificationService.morningAction, 1)
        assertEquals(app.getString(R.string.morning_reminder), title)
        // The text must carry the user's name and no underscore.
        assertTrue(text, "Ann" in text && "_" !in text)
    }

    @Test
    fun theDailyAlarmPostsHowMuchToDrinkNow() {
        val (title, text) = alarm(NotificationService.dailyAction, 2)
        assertEquals(app.getString(R.string.daily_reminder), title)
        // The daily text must state an amount with the dl unit and hold no underscore.
        assertTrue(text, " dl" in text && "_" !in text)
    }
}
