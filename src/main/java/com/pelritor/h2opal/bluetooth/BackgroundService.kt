/*
 * Runs as a sticky foreground service. Each start command syncs the saved bottle addresses one at
 * a time: it reads the bottle's data, stores its intake history as automatic entries, reads the
 * data again, applies it to the device record and schedules an upload. Injected fields are filled
 * in onCreate, so nothing may use them before then. The single syncSubscription keeps repeated
 * start commands from launching overlapping syncs. Bound clients call LocalBinder methods, which
 * mostly forward to the same connector.
 */
package com.pelritor.h2opal.bluetooth

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.pelritor.h2opal.FirmwareInfo
import com.pelritor.h2opal.H2OApplication
import com.pelritor.h2opal.R
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.notifications.NotificationChannels
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import com.polidea.rxandroidble.scan.ScanSettings
import rx.Observable
import rx.Subscription
import rx.subscriptions.Subscriptions
import javax.inject.Inject

/**
 * Keeps the user's bottles in sync: reads each bottle's data into the device record and its stored drinks into the
 * database, and hands the UI a [LocalBinder] onto the bottle.
 */
class BackgroundService : Service() {

    @Inject lateinit var connectionManager: BleDeviceConnector
    @Inject lateinit var logger: LogSink
    @Inject lateinit var preferences: AppPreferences
    @Inject lateinit var scheduler: AlarmJobScheduler
    @Inject lateinit var app: H2OApplication
    @Inject lateinit var databaseRepository: EntryDao
    @Inject lateinit var deviceManager: DeviceStore
    @Inject lateinit var userManager: UserRepository
    @Inject lateinit var tracker: AnalyticsTracker
    @Inject lateinit var networkManager: H2oPalApi
    @Inject lateinit var calorieCalculator: CalorieCalculator
    @Inject lateinit var notificationManager: NotificationChannels

    companion object {
        val startAction = "com.pelritor.h2opal.START_BACKGROUND_SERVICE"
        private val notificationId = 4
    }

    private val tag = javaClass.simpleName
    private val binder = LocalBinder()
    /**
     * Starts as already unsubscribed so that the first start command launches a sync.
     */
    private var syncSubscription: Subscription = Subscriptions.unsubscribed()

    /**
     * Injection must run here, before onStartCommand or onBind touch any lateinit field.
     */
    override fun onCreate() {
        super.onCreate()
        (application as H2OApplication).component.inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start, before any work, so the service is always promoted with its
        // notification.
        startForeground(notificationId, foregroundNotification())
        // A start that arrives mid-sync leaves the running chain alone. Once the chain completes
        // or errors, it reports unsubscribed and the next start syncs again.
        if (syncSubscription.isUnsubscribed) {
            // concatMap syncs one bottle at a time in stored order. An error from one bottle ends
            // the whole chain after it is logged, so the remaining bottles are not synced on that
            // run.
            syncSubscription = Observable.from(preferences.bottleAddresses)
                    .concatMap { syncBottle(it) }
                    .subscribe({}, { logger.logThrowable(tag, it) })
        }
        // Asks the system to recreate the service after it is killed; the intent is then null.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // Cancels any sync in progress along with its bottle operations.
        syncSubscription.unsubscribe()
        super.onDestroy()
    }

    // The first reading holds the bottle's connection until the history is stored and the data read after it applied
    private fun syncBottle(address: String): Observable<Boolean> =
            connectionManager.getBottleData(address)
                    .switchMap {
                        // takeUntil passes the completing item through, and the filter then drops
                        // records without data. toList waits until every record is saved before
                        // the second data read.
                        connectionManager.getIntakeHistory(address)
                                .takeUntil { it.completed }
                                .filter { it.data != null }
                                .concatMap { saveIntake(it) }
                                .toList()
                                .flatMap { connectionManager.getBottleData(address).take(1) }
                    }
                    .take(1)
                    .flatMap { deviceManager.applyData(it) }
                    .doOnNext { scheduler.scheduleUploadJob() }

    /**
     * Precondition: result.data is non-null, which the filter in syncBottle ensures.
     */
    private fun saveIntake(result: HistoryResult): Observable<Long> {
        val (liters, timestamp) = result.data!!
        // Files the entry under the noon key of its own local day; for example, a drink at 08:15
        // is keyed to 12:00 of that day.
        val entry = Entry.FACTORY.create(liters, timestamp, TrackingSource.AUTOMATIC, dailyGoalId = noonMillisOf(timestamp))
        return databaseRepository.insertEntry(entry)
                .take(1)
                .doOnNext {
                    // Every saved entry is tracked and schedules a network job.
                    tracker.trackWaterEntry(liters, timestamp, AnalyticsTracker.getMode(), result.serialNumber)
                    scheduler.scheduleNetworkJob()
                }
                .flatMap { id ->
                    userManager.getUser()
                            .take(1)
                            .doOnNext { if (it.notificationSettings.showLevelAndAchievementNotifications) notificationManager.showGoalAchievedNotification() }
                            .map { id }
                }
    }

    private fun foregroundNotification() =
            NotificationCompat.Builder(this, NotificationChannels.backgroundChannelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .also {
                        // Notification channels exist only from Android O, so older versions build
                        // the notification without one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channel = NotificationChannel(NotificationChannels.backgroundChannelId,
                                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
                            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
                        }
                    }
                    .build()

    /**
     * An inner class so its methods reach the service's connector and device store; it is only
     * usable in the service's own process.
     */
    inner class LocalBinder : Binder() {

        fun observeConnectionState(address: String): Observable<Boolean> =
                connectionManager.observeConnectionState(address).map(IsConnectedFilter)

        // retryWhen hands each scan error to RetryOnScanError, which decides whether the scan is
        // resubscribed.
        fun observeConnectedDevices(): Observable<BluetoothDevice> =
                connectionManager.scanDevices(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .map(ToBluetoothDevice)
                        .retryWhen { errors -> errors.flatMap(RetryOnScanError) }

        fun bond(address: String): Observable<BondResult> {
            // Assumes a Bluetooth adapter is present. getRemoteDevice throws
            // IllegalArgumentException for a malformed address.
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
            // Order: check the firmware once, start bonding, read the bottle's data, then look up
            // the stored device record by its serial number. The first record found ends the
            // stream.
            return connectionManager.checkFirmwareVersion(address, false)
                    .take(1)
                    .doOnNext(CreateBondAction(device))
                    .flatMap { connectionManager.getBottleData(address) }
                    .flatMap { deviceManager.getDevice(it.serialNumber) }
                    .take(1)
                    .map(ToBondResult(device))
        }

        fun connect(address: String): Observable<Boolean> = connectionManager.connectDevice(address)

        fun readRssi(address: String): Observable<Int> = connectionManager.readRssi(address)

        fun calibrateWeightSensor(address: String): Observable<Int> = connectionManager.calibrateWeightSensor(address)

        fun writeCalibration(address: String, capacity: Int, empty: Int, full: Int): Observable<Boolean> =
                connectionManager.setBottleConfig(address, capacity, empty, full)

        fun upgradeFirmware(address: String, info: FirmwareInfo): Observable<BluetoothUtils> =
                connectionManager.upgradeFirmware(address, info)
    }
}
