package com.pelritor.h2opal

import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.server_sync.BackgroundJobService
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import android.app.job.JobParameters
import android.os.Looper
import android.os.PersistableBundle
import org.joda.time.DateTime
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService

// The app's own objects, as its component injects them into its two services, pointed at the backend stand-in.
class AppGraph(backend: BackendStandIn) {
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this line
        // runs before the services below are built.
        System.setProperty(BackendStandIn.urlProperty, backend.url)
    }

    val jobs = Robolectric.buildService(BackgroundJobService::class.java).create().get()!!
    val bottleService = Robolectric.buildService(BackgroundService::class.java).create().get()!!
    val appPreferences = jobs.localStore
    val calculator = bottleService.calorieCalculator
    val network = jobs.networkRepository
    val users = jobs.userManager
    val devices = jobs.deviceManager
    val entries = bottleService.databaseRepository
    val sync = jobs.syncManager

    // The system's part of running one of the app's jobs
    fun runJob(jobId: Int): ShadowJobService {
        jobs.onStartJob(JobParameters(null, null, jobId, PersistableBundle(), null, null, 0, false, false, false, null, null, null))
        return Shadow.extract(jobs)
    }

    fun until(check: () -> Boolean) {
        // Polls for at most 20 seconds and idles the main looper each round so that posted work
        // runs; the last assert fails the test if the check never held.
        val end = System.currentTimeMillis() + 20000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    // a drink recorded as HomePresenter.saveIntake records it
    fun drink(litres: Float, at: DateTime = DateTime.now()) = entries.insertEntry(
            Entry.FACTORY.create(litres, at.millis, TrackingSource.MANUAL, dailyGoalId = noonMillisOf(at.millis))).toBlocking().first()

    fun signIn(email: String) = network.login(email, "secret").toBlocking().first().also { users.setUser(it) }
}
