/*
 * Schedules and cancels the app's background work through Android's JobScheduler and AlarmManager.
 * Three one-shot network jobs and one hourly job all target BackgroundJobService and differ only
 * by job ID. Two wall-clock alarms start NotificationService with a morning or a daily action, at
 * times computed from the user's day start and end hours. Each alarm's PendingIntent is rebuilt by
 * a private factory, so scheduling and cancelling use matching intents.
 */
package com.pelritor.h2opal.scheduling

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.nextDailySchedule
import com.pelritor.h2opal.nextRangedSchedule
import com.pelritor.h2opal.notifications.NotificationService
import com.pelritor.h2opal.server_sync.BackgroundJobService
import org.joda.time.DateTime

class AlarmJobScheduler(
    private val context: Context,
    private val userManager: UserRepository
) {

    /**
     * These distinct request codes keep the two alarm PendingIntents apart, so setting one alarm
     * never replaces the other.
     */
    private val firstRequestCode = 2
    private val secondRequestCode = 3

    fun schedulePeriodicJob() {
        // The hourly job is only registered below Android O; on newer versions this call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val componentName = ComponentName(context, BackgroundJobService::class.java)
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // The period is 3,600,000 ms, which is one hour; setPersisted keeps the job across
            // device reboots.
            val jobInfo = JobInfo.Builder(BackgroundJobService.backgroundServiceJobId, componentName)
                .setPersisted(true)
                .setPeriodic(3600000)
                .build()
            // Scheduling with an ID that is already pending replaces that job, so repeated calls
            // never stack duplicates.
            jobScheduler.schedule(jobInfo)
        }
    }

    fun scheduleFirstAlarm(user: User) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = createFirstActionIntent()
        // RTC fires on wall-clock time without waking the device; the window opens at the computed
        // time and lasts 1,200,000 ms, which is 20 minutes.
        alarmManager.setWindow(
            AlarmManager.RTC,
            nextDailySchedule(DateTime.now(), user.dayStartHour).millis,
            1200000,
            pendingIntent
        )
    }

    fun scheduleSecondAlarm(user: User) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = createSecondActionIntent()
        // Unlike the first alarm, the start time here is derived from both the day start hour and
        // the day end hour.
        alarmManager.setWindow(
            AlarmManager.RTC,
            nextRangedSchedule(DateTime.now(), user.dayStartHour, user.dayEndHour).millis,
            1200000,
            pendingIntent
        )
    }

    fun scheduleNetworkJob() {
        val componentName = ComponentName(context, BackgroundJobService::class.java)
        // A one-shot job with no timing constraint: it runs once any network is available, and a
        // reschedule replaces a pending run.
        val jobInfo = JobInfo.Builder(BackgroundJobService.dailySyncJobId, componentName)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)
    }

    fun scheduleUploadJob() {
        val componentName = ComponentName(context, BackgroundJobService::class.java)
        val jobInfo = JobInfo.Builder(BackgroundJobService.deviceUploadJobId, componentName)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)
    }

    fun scheduleRefreshJob() {
        val componentName = ComponentName(context, BackgroundJobService::class.java)
        val jobInfo = JobInfo.Builder(BackgroundJobService.userSyncJobId, componentName)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)
    }

    fun cancelFirstAlarm() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling only matches because the rebuilt intent has the same request code, component
        // and action as the one that was scheduled.
        alarmManager.cancel(createFirstActionIntent())
    }

    fun cancelSecondAlarm() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createSecondActionIntent())
    }

    /**
     * Cancels on every Android version, even though the job is only scheduled below O.
     */
    fun cancelPeriodicJob() {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.cancel(BackgroundJobService.backgroundServiceJobId)
    }

    private fun createFirstActionIntent(): PendingIntent {
        val intent = Intent(context, NotificationService::class.java).apply {
            action = NotificationService.morningAction
        }

        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this code and updates its
        // extras instead of creating a second one.
        return PendingIntent.getService(context, firstRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createSecondActionIntent(): PendingIntent {
        val intent = Intent(context, NotificationService::class.java).apply {
            action = NotificationService.dailyAction
        }

        return PendingIntent.getService(context, secondRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
