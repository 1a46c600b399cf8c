/*
 * Covers the two Firebase hooks: a refresh of the instance token and an incoming data message. A
 * token refresh on FcmInstanceIdService must reach the backend for the signed-in user. A message
 * whose updateType is reloadData must schedule the daily sync job with the JobScheduler, and
 * running that job must pull a day the backend holds into the local database. Results are awaited
 * with g.until rather than read once.
 */
package com.pelritor.h2opal.fcm

import android.app.job.JobScheduler
import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.server_sync.BackgroundJobService
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    private val email = "ann@example.com"
    /**
     * The application's JobScheduler under Robolectric, read to see which jobs the messaging
     * service scheduled.
     */
    private val jobScheduler = RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    @After
    fun stop() = backend.shutdown()

    @Test
    fun aNewTokenIsSentToTheBackend() {
        g.signIn(email)
        // Robolectric builds and creates the service, and the refresh callback is then invoked
        // directly, as the platform would invoke it.
        Robolectric.buildService(FcmInstanceIdService::class.java).create().get().onTokenRefresh()
        // Passes once the backend's stored push token for the user equals the token
        // FirebaseInstanceId reports.
        g.until { backend.pushToken(email) == FirebaseInstanceId.getInstance().token }
    }

    @Test
    fun aReloadMessageBringsTheServersNewDays() {
        g.signIn(email)
        val day = LocalDate.now().minusDays(1).toDateTimeAtStartOfDay()
        // Yesterday, keyed by its noon millis, with one manual drink of 0.4 at 9:00. It is put
        // straight into the backend, so only a download can bring it into the app.
        backend.putDay(email, JsonParser().parse("""{"dailyGoalBaselinePercentage":1.0,"customWaterAmountCorrection":0,
            "weatherAddition":0,"activityAddition":0.3,"value":2.4,"type":"automatic","dayTimestamp":${noonMillisOf(day.millis)},
            "waterEntryList":[{"type":"manual","value":0.4,"deleted":false,"timestamp":${day.plusHours(9).millis}}]}""").asJsonObject)
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        // Any other updateType schedules nothing, so no daily sync job is pending afterwards.
        service.onMessageReceived(RemoteMessage(mapOf("updateType" to "other")))
        assertNull(jobScheduler.getPendingJob(BackgroundJobService.dailySyncJobId))
        service.onMessageReceived(RemoteMessage(mapOf("updateType" to "reloadData")))
        // Runs the pending job by its id; yesterday's total must then reach the 0.4 stored on the
        // backend.
        g.runJob(jobScheduler.getPendingJob(BackgroundJobService.dailySyncJobId)!!.id)
        g.until { g.entries.getDailyTotal(noonMillisOf(day.millis), day).toBlocking().first() == 0.4f }
    }
}
