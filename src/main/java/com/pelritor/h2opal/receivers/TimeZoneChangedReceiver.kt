/*
 * Broadcast receiver that reacts to any broadcast delivered to it, whatever its action, by pulling
 * its scheduler from the application's component and asking it to schedule the refresh job.
 */
package com.pelritor.h2opal.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelritor.h2opal.H2OApplication
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import javax.inject.Inject

class TimeZoneChangedReceiver : BroadcastReceiver() {

    @Inject
    lateinit var scheduler: AlarmJobScheduler

    override fun onReceive(context: Context, intent: Intent?) {
        val app = context.applicationContext as H2OApplication
        // Injection must run before the scheduler is touched, because reading the lateinit field
        // earlier throws; the cast above also requires the application class to be H2OApplication.
        app.component.inject(this)

        scheduler.scheduleRefreshJob()
    }
}
