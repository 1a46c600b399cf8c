/*
 * Runs each BackgroundJobService job through g.runJob and checks its effect. The daily sync
 * uploads drinks and the device job uploads a bottle record. After a time zone change, the user
 * sync updates the profile offset and push token and leaves two alarms armed. The hourly job
 * starts BackgroundService. The default time zone is saved when the instance is built and restored
 * in stop, both for java.util and for Joda, because one test changes it.
 */
package com.pelritor.h2opal.server_sync

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.H2OPalBottleData
import com.pelritor.h2opal.receivers.TimeZoneChangedReceiver
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    private val app = RuntimeEnvironment.getApplication()
    private val email = "ann@example.com"
    /**
     * Captured before any test changes the zone, so stop can put it back.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun stop() {
        TimeZone.setDefault(zone)
        // Joda keeps its own default zone, so it is reset separately from TimeZone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone))
        backend.shutdown()
    }

    @Test
    fun theSyncJobUploadsTheDaysUnsyncedDrinks() {
        g.signIn(email)
        g.drink(0.25f)
        // The returned handle reports whether the job finished and whether it asked to be
        // rescheduled.
        val job = g.runJob(BackgroundJobService.dailySyncJobId)
        g.until { job.isJobFinished }
        assertFalse(job.isRescheduleNeeded)
        // The first uploaded day's first entry must carry the 0.25 drunk.
        assertEquals(0.25f, backend.days(email)[0]["waterEntryList"].asJsonArray[0].asJsonObject["value"].asFloat)
    }

    @Test
    fun theDeviceJobUploadsTheBottlesRecord() {
        g.signIn(email)
        backend.addDevice("H2O-0001")
        // The reading for serial H2O-0001 is applied locally first; its battery level of 64 is
        // what the upload must carry to the backend.
        g.devices.applyData(H2OPalBottleData("H2O-0001", "H2O-Pal_FW3", 750, 0, 64, "", true, null, "HW-1", 300)).toBlocking().first()
        g.runJob(BackgroundJobService.deviceUploadJobId)
        g.until { backend.device("H2O-0001")!!["batteryLevel"].asInt == 64 }
    }

    @Test
    fun aTimeZoneChangeRefreshesRemindersPushTokenAndProfile() {
        g.signIn(email)
        // Here the receiver only schedules the user sync job; the job itself is run below.
        TimeZoneChangedReceiver().onReceive(app, Intent(Intent.ACTION_TIMEZONE_CHANGED))
        assertNotNull((app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(BackgroundJobService.userSyncJobId))
        // Changed after the receiver and before the job, so the job reads the new zone; Tokyo is 9
        // hours ahead of GMT, which is 32400 seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val job = g.runJob(BackgroundJobService.userSyncJobId)
        g.until { backend.user(email)!!["timezoneInSecondsFromGMT"].asInt == 9 * 3600 }
        g.until { job.isJobFinished }
        g.until { backend.pushToken(email) == FirebaseInstanceId.getInstance().token }
        // After the refresh, exactly two alarms are armed.
        assertEquals(2, shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.size)
    }

    @Test
    fun theHourlyJobStartsTheBottleService() {
        g.runJob(BackgroundJobService.backgroundServiceJobId)
        val started = shadowOf(app).nextStartedService
        // Compared as a pair, so the target class and the action are checked in one assertion.
        assertEquals(BackgroundService::class.java.name to BackgroundService.startAction, started.component!!.className to started.action)
    }
}
