/*
 * Syncing a bottle's stored readings turns each drop in level into one of today's entries. With
 * level and achievement notifications turned off, notification 3 is not posted.
 */
package com.pelritor.h2opal.bluetooth

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.stubs.bottle.BottleStandIn.Companion.await
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BottleHistoryTest : BottleJob() {
    @Test
    fun storedDrinksBecomeTodaysEntriesAndPassTheGoalSilentlyWithAchievementsOff() {
        val user = g.users.getUser().toBlocking().first()
        user.notificationSettings.showLevelAndAchievementNotifications = false
        g.users.setUser(user)
        val today = LocalDate.now().toDateTimeAtStartOfDay()
        bottle.history.addAll(listOf(today.plusHours(8) to 750, today.plusHours(9) to 0, today.plusHours(10) to 750, today.plusHours(11) to 100))
        syncBottle()
        val day = noonMillisOf(DateTime.now().millis)
        val entries = await(g.entries.getEntriesForDay(day, today)) { it.lastOrNull()?.size == 2 }.last()
        // Readings 750, 0, 750, 100 give two drinks: 750 down to 0 at 9:00 is 0.75 L, the rise at
        // 10:00 adds nothing, and 750 down to 100 at 11:00 is 0.65 L. The list comes newest first.
        assertEquals(listOf(0.65f to today.plusHours(11).millis, 0.75f to today.plusHours(9).millis),
                entries.map { it.value to it.timestamp })
        // About a second of main-looper turns gives any posted notification time to arrive before
        // its absence is checked.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val app = RuntimeEnvironment.getApplication()
        assertNull(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(3))
    }
}
