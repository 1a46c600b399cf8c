/*
 * Starts and binds BackgroundService from an activity and exposes its local binder as an
 * observable. bind must run before getServiceObservable, because bind creates the lateinit
 * BehaviorSubject that the connection callback feeds. That subject replays the latest binder to
 * late subscribers. Each bind creates a fresh subject, so observers of an earlier subject see no
 * later binders.
 */
package com.pelritor.h2opal.bluetooth

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import rx.Observable
import rx.subjects.BehaviorSubject

class BluetoothServiceConnector(private val activity: Activity) {

    private lateinit var serviceSubject: BehaviorSubject<BackgroundService.LocalBinder>
    private var bound: Boolean = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            this@BluetoothServiceConnector.bound = true
            this@BluetoothServiceConnector.serviceSubject.onNext(service as BackgroundService.LocalBinder)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // the binding stays registered until unbind: the service is connected again when it restarts
        }
    }

    fun bind() {
        val intent = Intent(activity, BackgroundService::class.java)
        serviceSubject = BehaviorSubject.create()

        activity.startService(intent)
        // bound records whether bindService succeeded, so unbind calls unbindService only for a
        // live binding, and only once.
        bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    fun unbind() {
        if (bound) {
            bound = false
            activity.unbindService(connection)
        }
    }

    fun getServiceObservable(): Observable<BackgroundService.LocalBinder> {
        return serviceSubject
    }
}
