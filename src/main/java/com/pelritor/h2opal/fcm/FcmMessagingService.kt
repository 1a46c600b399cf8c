/*
 * Handles incoming Firebase data messages. A message whose updateType is reloadData makes the
 * injected scheduler queue a network job, and other messages get no handling here.
 */
package com.pelritor.h2opal.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelritor.h2opal.H2OApplication
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import javax.inject.Inject

class FcmMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var scheduler: AlarmJobScheduler

    /**
     * Injection must run before any message is handled, because scheduler is lateinit and reading
     * it while unset throws.
     */
    override fun onCreate() {
        super.onCreate()

        (application as H2OApplication).component.inject(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        if (message.data.containsKey("updateType")) {
            if (message.data["updateType"] == "reloadData") {

                scheduler.scheduleNetworkJob()
            }
        }
    }

}
