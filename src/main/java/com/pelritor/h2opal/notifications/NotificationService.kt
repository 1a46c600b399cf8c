/*
 * A started service that turns alarm intents into reminders. It injects its reminder dependency
 * when created and, on each start, dispatches by intent action to the morning or daily reminder.
 */
package com.pelritor.h2opal.notifications

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pelritor.h2opal.H2OApplication
import javax.inject.Inject

class NotificationService : Service() {
    @Inject
    lateinit var notificationManager: NotificationChannels

    /**
     * Action strings the starting intent must carry; any other action is ignored.
     */
    companion object {
        val morningAction: String
        val dailyAction: String

        init {
            morningAction = "com.pelritor.h2opal.SHOW_MORNING_DRINK_NOTIFICATION_ACTION"
            dailyAction = "com.pelritor.h2opal.SHOW_DAILY_DRINK_NOTIFICATION_ACTION"
        }
    }


    /**
     * Injection happens here, so notificationManager is set before onStartCommand reads it.
     */
    override fun onCreate() {
        super.onCreate()
        (application as H2OApplication).component.inject(this)
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val action = intent.action

        when (action) {
            morningAction -> notificationManager.showMorningReminder()
            dailyAction -> notificationManager.showDailyReminder()
        }
        // The service is not recreated if the system kills it.
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


}
