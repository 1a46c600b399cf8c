/*
 * Job service that runs background work chosen by the job ID in its companion. Daily sync uploads
 * goals through SyncManager, device upload sends the device through DeviceStore, user sync
 * schedules reminder alarms, sends the push token and syncs the user, and the background-service
 * job starts BackgroundService. Dependencies are injected in onCreate, so they are set before any
 * onStartJob call. The subscriptions for the first two jobs are kept in fields so that onStopJob
 * can cancel them.
 */
package com.pelritor.h2opal.server_sync

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import com.pelritor.h2opal.H2OApplication
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.device.Device
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions
import timber.log.Timber
import javax.inject.Inject

class BackgroundJobService : JobService() {

    @Inject
    lateinit var syncManager: SyncManager

    @Inject
    lateinit var localStore: AppPreferences

    @Inject
    lateinit var deviceManager: DeviceStore

    @Inject
    lateinit var userManager: UserRepository

    @Inject
    lateinit var networkRepository: H2oPalApi

    @Inject
    lateinit var scheduler: AlarmJobScheduler

    /**
     * Starts empty so the unsubscribe at the start of a job is harmless on the first run; each new
     * daily sync or device upload replaces its field.
     */
    private var syncSubscription: Subscription = Subscriptions.empty()
    private var deviceSubscription: Subscription = Subscriptions.empty()

    override fun onCreate() {
        super.onCreate()

        (application as H2OApplication)
                .component
                .inject(this)
    }

    /**
     * Returns true, asking the system to reschedule, only for the two jobs whose subscriptions are
     * tracked. User sync, background service, unknown IDs and null params return false, and their
     * work is left running.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        when {
            params != null && params.jobId == dailySyncJobId -> syncSubscription.unsubscribe()
            params != null && params.jobId == deviceUploadJobId -> deviceSubscription.unsubscribe()
            else -> return false
        }

        return true
    }

    /**
     * Returning true tells the system the work goes on asynchronously until jobFinished is called;
     * unknown IDs and null params return false. The background-service branch calls jobFinished
     * before it returns true.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        when (params?.jobId) {
            dailySyncJobId -> {
                // Cancels any earlier run of this job so that two uploads never share the field or
                // report completion twice.
                syncSubscription.unsubscribe()

                // take(1) ends the stream after its first result. onError and onCompleted are
                // exclusive, so jobFinished runs once: true on failure to request a retry, false
                // on success.
                syncSubscription = syncManager.uploadDailyGoals()
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .subscribe(SyncSuccessIgnorer,
                                { ex ->
                                    jobFinished(params, true)
                                    Timber.e(ex)
                                },
                                { jobFinished(params, false) })
            }
            deviceUploadJobId -> {
                deviceSubscription.unsubscribe()

                deviceSubscription = deviceManager.uploadDevice()
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .subscribe(DeviceUploadResultIgnorer,
                                { ex ->
                                    jobFinished(params, true)
                                    Timber.e(ex)
                                },
                                { jobFinished(params, false) })
            }
            userSyncJobId -> {
                // Fire-and-forget: alarm scheduling is not tracked and does not delay jobFinished.
                scheduleUserNotifications()

                // Not tied to job completion; failures are only logged.
                networkRepository.sendPushToken()
                        .subscribe(NoopAction, DeviceUploadErrorLogger)

                // doOnTerminate fires on completion or error, so a failed user sync still finishes
                // with false and is not retried. The subscription is not stored, so onStopJob
                // cannot cancel it.
                userManager.getUser()
                        .flatMap { user -> userManager.syncUser(user) }
                        .take(1)
                        .doOnTerminate { jobFinished(params, false) }
                        .subscribe(UserFetchIgnorer, UserFetchErrorLogger)
            }
            backgroundServiceJobId -> {
                val intent = Intent(applicationContext, BackgroundService::class.java).apply {
                    action = BackgroundService.startAction
                }
                // The service is started and the job ends at once, since the work moves to
                // BackgroundService.
                applicationContext.startService(intent)

                jobFinished(params, false)
            }
            else -> return false
        }

        return true
    }

    /**
     * Reads only the first user emitted and schedules each alarm only when its own setting is on,
     * so none, one or both may be scheduled.
     */
    private fun scheduleUserNotifications() {
        userManager.getUser()
                .take(1)
                .subscribe({ user ->
                    if (user.notificationSettings.generateMorningNotification) {
                        scheduler.scheduleFirstAlarm(user)
                    }
                    if (user.notificationSettings.monitorDailyGoal) {
                        scheduler.scheduleSecondAlarm(user)
                    }
                }, UserFlowErrorLogger)
    }

    /**
     * Accepts any value so it can serve as onNext for streams of any type.
     */
    private object NoopAction : Action1<Any> {
        override fun call(statusHttpStatus: Any?) {
            // do nothing
        }
    }

    private object SyncSuccessIgnorer : Action1<Boolean> {
        override fun call(syncSuccess: Boolean) {
            // do nothing
        }
    }

    private object UserFetchIgnorer : Action1<Boolean> {
        override fun call(success: Boolean) {
            // do nothing
        }
    }

    private object UserFetchErrorLogger : Action1<Throwable> {
        override fun call(ex: Throwable) {
            Timber.e(ex)
        }
    }

    private object DeviceUploadResultIgnorer : Action1<Device> {
        override fun call(device: Device?) {
            // do nothing
        }
    }

    private object DeviceUploadErrorLogger : Action1<Throwable> {
        override fun call(ex: Throwable) {
            Timber.e(ex)
        }
    }

    private object UserFlowErrorLogger : Action1<Throwable> {
        override fun call(ex: Throwable) {
            Timber.e(ex)
        }
    }

    /**
     * onStartJob and onStopJob compare params.jobId against these values.
     */
    companion object {

        /** Job ID for daily sync */
        val dailySyncJobId = 1

        /** Job ID for device upload */
        val deviceUploadJobId = 2

        /**
         * Job ID for user sync, push token upload and reminder scheduling.
         */
        val userSyncJobId = 3

        /** Job ID for starting background service */
        val backgroundServiceJobId = 4
    }
}
