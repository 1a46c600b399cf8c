/*
 * Wraps one Bluetooth connection to a bottle and exposes its operations as RxJava 1 observables,
 * each built by chaining characteristic reads, writes and notification setups on the
 * RxBleConnection. connect() is meant to run first: it fills the shared DeviceInfoBuilder with
 * serial, hardware, battery and calibration values, and it loads the settings into a lateinit
 * field. getIntakeHistory() runs a notification loop in which each parsed entry moves a pointer
 * that is written back to the device. Mutable fields carry the previous entry's index, volume and
 * timestamp between emissions, so computeSample can turn a rise in volume into a sample.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.bluetooth.*
import com.pelritor.h2opal.bluetooth.H2OPalCalibrationData
import com.pelritor.h2opal.bluetooth.H2OPalDevice
import com.pelritor.h2opal.bluetooth.HistoryResult
import com.pelritor.h2opal.bluetooth.PayloadProvider
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.database.EntryDao
import com.polidea.rxandroidble.RxBleConnection
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The tracking fields below live as long as this instance and carry over between history reads;
 * only the steps noted here reset them.
 */
class BottleDevice(
        private val device: DeviceInfoBuilder,
        private val connection: RxBleConnection,
        private val logger: LogSink,
        private val databaseRepository: EntryDao,
        private val preferences: AppPreferences
) : H2OPalDevice {

    val tag: String = javaClass.simpleName

    /**
     * Pointer of the previous history entry; isBottleConnected sets it back to -1, so a first
     * entry with pointer 0 counts as directly following it.
     */
    private var lastIndex = -1
    private var lastTimestamp = -1L
    /**
     * Int.MAX_VALUE means there is no usable previous volume, and computeSample returns null for
     * any delta while it holds that value.
     */
    private var lastVolumeMl = Int.MAX_VALUE
    /**
     * Timestamp of the previous entry that was not old data; computeSample uses it as the time of
     * the sample it returns.
     */
    private var prevTimestamp = -1L

    /**
     * Only ever set to true, by computeSample, and then passed along in every later HistoryResult.
     */
    private var sampleReady = false

    private lateinit var settings: H2OPalSettings
    /**
     * Holds the pointer-writing loop of getIntakeHistory, so a new call can cancel the previous
     * loop.
     */
    private var subscription: Subscription = Subscriptions.empty()


    override val payloadProvider: PayloadProvider
        get() = device

    /**
     * Each flatMap waits for the previous read to emit, so the device values are filled in a fixed
     * order, and a failed read ends the whole chain with an error.
     */
    override fun connect(): Observable<H2OPalDevice> =
            connection.readCharacteristic(serialNumberUuid)
                    .doOnNext {
                        val value = String(it)
                        logger.logMessage(tag, "Serial number $value")
                        device.serialNumber = value
                    }
                    .flatMap {
                        connection.readCharacteristic(hardwareRevisionUuid)
                    }
                    .doOnNext {
                        val value = String(it)
                        logger.logMessage(tag, "Hardware version $value")
                        device.hardwareVersion = value
                    }
                    .flatMap {
                        connection.readCharacteristic(batteryLevelUuid)
                    }
                    .doOnNext {
                        // Only the first byte is used, read as unsigned, so a byte of 0xC8 gives
                        // 200 rather than -56.
                        val battery = ConversionUtils.unsignedByte(it[0])
                        logger.logMessage(tag, "Battery level $battery")
                        device.batteryLevel = battery
                    }
                    .flatMap {
                        // The value of the control read is thrown away; this step only keeps the
                        // read in the sequence.
                        connection.readCharacteristic(device.controlUuid)
                    }
                    .doOnNext { }
                    .flatMap {
                        connection.readCharacteristic(device.calibrationUuid)
                                .doOnNext { value -> logger.logMessage(tag, "Calibration hex " + ConversionUtils.toHexString(value)) }
                                .doOnNext { value ->
                                    val data = decodeCalibrationRecord(value)
                                    logger.logMessage(tag, "Calibration data: ${data.bottleVolume}, ${data.massLevel}, ${data.emptyAdc}, ${data.fullAdc}")
                                    device.calibrationData = data
                                    // The hex string is made by encoding the decoded data again,
                                    // not taken from the raw bytes that were logged above.
                                    device.calibrationHex = ConversionUtils.toHexString(encodeCalibration(data))
                                }
                    }
                    .flatMap {
                        // Defaults are written only while the preference flag is set, and the flag
                        // is cleared afterwards so later connects skip the write; otherwise the
                        // chain goes on with true.
                        if (preferences.isBottleSettings()) {
                            this.writeDefaultSettings().doOnNext { preferences.setBottleSettings(false) }
                        } else Observable.just(true)
                    }
                    .flatMap {
                        // Settings are read after the optional write, so they show the defaults
                        // whenever those were just written.
                        connection.readCharacteristic(device.settingsUuid)
                    }
                    .doOnNext {
                        settings = parseSettings(it)
                        preferences.setDisconnectTimeout(settings.disconnectTimeMin.toString())
                        val settingsDefault = H2OPalSettings()
                        // A difference from the defaults is only reported through Timber, and the
                        // connect still succeeds.
                        if (settings != settingsDefault) {
                            Timber.e(IllegalStateException("Bottle settings different from default settings: \n Bottle: $settings \n Default: $settingsDefault"))
                        }
                    }
                    .map { this }

    /**
     * Emits true once the write of the default settings has emitted.
     */
    fun writeDefaultSettings(): Observable<Boolean> {
        val settingsDefault = H2OPalSettings()
        val payload = encodeSettings(settingsDefault)
        return connection.writeCharacteristic(device.settingsUuid, payload)
                .map { true }
    }

    /**
     * The notification is subscribed before the request is written, so a reply that comes right
     * after the write reaches versionSubject; unsubscribing from the result hands the notification
     * subscription to UnsubscribeAction.
     */
    override fun getImageVersion(): Observable<Int> {
        val versionSubject = PublishSubject.create<Int>()
        val notificationSubscription = connection.setupNotification(firmwareVersionUuid)
                .flatMap { it }
                .map { ConversionUtils.unsignedByte(it[0]) }
                .subscribe(EmitInteger(versionSubject), EmitError(versionSubject))
        return connection.writeCharacteristic(firmwareVersionUuid, firmwareVersionRequest())
                .flatMap(SubjectMapper(versionSubject))
                .doOnUnsubscribe(UnsubscribeAction(notificationSubscription))
                .doOnNext { logger.logMessage(tag, "Firmware image version: $it") }
    }

    // Reads the stored history entries one by one, moving the device's history pointer
    override fun getIntakeHistory(): Observable<HistoryResult> {
        // Starts at 0 and is set to -1 once an inserted payload is seen; the current mass level is
        // updated only while it is still 0.
        val startPointer = AtomicReference<Int?>(0)

        // Every emission on this subject writes the current pointer to the history characteristic;
        // the empty handlers ignore write errors.
        val pointerSubject = BehaviorSubject.create<Any>()
        // Cancels any loop left from an earlier call, so only one pointer writer is active.
        subscription.unsubscribe()
        subscription = pointerSubject.flatMap {
            connection.writeCharacteristic(device.historyUuid, encodeUint16(startPointer.get()!!))
        }
                .subscribe({ }, { })

        // When no entry is stored, the entry is null and lastTimestamp keeps whatever value it
        // already had.
        return databaseRepository.getLatestEntry().doOnNext { entry ->
            entry?.let {
                lastTimestamp = it.timestamp
                val lastEntryTime = DateTime.now(DateTimeZone.UTC).withMillis(lastTimestamp)
                logger.logMessage(tag, "Last entry timestamp: $lastEntryTime")
            }
        }.flatMap {
            // The bottle's clock is set to UTC now and read back, but the value read is only
            // logged.
            connection.writeCharacteristic(device.timeUuid, encodeTime(DateTime.now(DateTimeZone.UTC)))
        }
                .flatMap {
                    connection.readCharacteristic(device.timeUuid)
                }
                .doOnNext {
                    val deviceTime = parseTime(it)
                    logger.logMessage(tag, deviceTime.toString())
                }
                .flatMap {
                    connection.setupNotification(device.historyUuid)
                }
                .doOnNext(EmitOnNotify(pointerSubject))
                .flatMap { it }
                .map {
                    val history = parseHistory(it)
                    logger.logMessage(tag, history.toString())
                    val volumeMl = history.waterVolumeMl
                    val year = history.timestamp.year().get()
                    val timestamp = history.timestamp.millis
                    var isDateTimeEqual = timestamp == lastTimestamp
                    // For example, lastIndex 4, an entry with pointer 5, and 350 ml both times
                    // counts as inserted.
                    val isPayloadInserted = (lastIndex + 1 == history.pointer) && (volumeMl == lastVolumeMl)
                    lastIndex = history.pointer

                    // An inserted entry clears the volume and time history, so it yields no sample
                    // and is never marked as a duplicate.
                    if (isPayloadInserted) {
                        startPointer.set(-1)
                        lastVolumeMl = Int.MAX_VALUE
                        prevTimestamp = -1
                        isDateTimeEqual = false
                    }
                    // Entries dated in year 2000 are reported as valid but reset lastVolumeMl, so
                    // the next entry yields no sample either.
                    val isOldData = year == 2000
                    val isDateTimeInvalid = isDateTimeEqual || year == 2136
                    // Computed before lastVolumeMl is updated, so the delta is taken against the
                    // previous entry.
                    val sample: Pair<Float, Long>? = computeSample(volumeMl)

                    if (startPointer.get() == 0) {
                        device.currentMassLevel = volumeMl
                    }

                    if (isOldData) {
                        lastVolumeMl = Int.MAX_VALUE
                        HistoryResult(false, sample, device.serialNumber, sampleReady)
                    } else {
                        lastVolumeMl = volumeMl
                        prevTimestamp = timestamp
                        // An invalid timestamp makes the sync date the phone's current wall-clock
                        // time.
                        if (isDateTimeInvalid) {
                            device.lastSyncDate = System.currentTimeMillis()
                        }
                        HistoryResult(isDateTimeInvalid, sample, device.serialNumber, sampleReady)
                    }
                }
                .doOnNext(AdvanceHistoryPointer(startPointer, pointerSubject))
    }

    /**
     * Example: lastVolumeMl 200 and volumeMl 450 give a delta of 250, which returns 0.25 L at
     * prevTimestamp; a drop stores prevTimestamp as the last sync time and returns null, and no
     * change also returns null.
     */
    private fun computeSample(volumeMl: Int): Pair<Float, Long>? {
        val delta = volumeMl - lastVolumeMl
        return if (delta > 0 && lastVolumeMl != Int.MAX_VALUE) {
            val volumeLiters = delta / 1000f
            sampleReady = true
            Pair(volumeLiters, prevTimestamp)
        } else if (delta < 0 && lastVolumeMl != Int.MAX_VALUE) {
            // Uses the default time zone, unlike the UTC times used elsewhere in this class.
            val lastEntryTime = DateTime.now().withMillis(prevTimestamp).toString()
            preferences.setLastSyncTimestamp(lastEntryTime)
            null
        } else null
    }

    override fun getBatteryLevel() = device.batteryLevel

    override fun isBottleConnected(): Observable<Boolean> {
        // Resets lastIndex so the next history read starts its adjacency check fresh; the result
        // only shows that the status write emitted.
        lastIndex = -1
        val request = statusRequest()
        return connection.writeCharacteristic(device.controlUuid, request).map { true }
    }

    override fun readWeightSensor(): Observable<Int> {
        val requestSubject = PublishSubject.create<Any>()
        val resultSubject = PublishSubject.create<Int>()
        val setupSubject = PublishSubject.create<Any>()
        // Each request to read the counters is sent 500 ms after its trigger; triggers come once
        // at notification setup and once after each reading.
        val requestSubscription = requestSubject.delay(500L, TimeUnit.MILLISECONDS).flatMap {
            connection.writeCharacteristic(device.massUuid, palReadCounters())
        }
                .subscribe({ }, { })
        // Readings build up across notifications; from the fifth one on, every new reading sends
        // the latest value to resultSubject.
        val readings = ArrayList<Int>()
        val notificationSubscription = setupSubject.flatMap {
            connection.setupNotification(device.massUuid)
                    .doOnNext { requestSubject.onNext(Any()) }
                    .flatMap { it }
                    .map(CellValueMapper)
                    .doOnNext { readings.add(it) }
                    .doOnNext { requestSubject.onNext(Any()) }
                    .map { readings }
                    // Wait until more than four readings have arrived
                    .filter { readings.size > 4 }
                    .flatMap { Observable.just(it.last()) }
                    .timeout(20L, TimeUnit.SECONDS)
                    .compose(ConversionUtils.applySchedulers())
                    .doOnError { resultSubject.onError(it) }
                    .doOnNext { resultSubject.onNext(it) }
        }
                .subscribe({ }, { })
        // Switches to mass mode, starts measuring, reads and logs the status, waits 5 s, then
        // passes the bytes to EmitOnBytes with setupSubject and flatMaps through
        // ConstantSubjectMapper with resultSubject.
        return connection.writeCharacteristic(device.controlUuid, massModeRequest())
                .flatMap {
                    connection.writeCharacteristic(device.controlUuid, startMassRequest())
                }
                .flatMap {
                    connection.readCharacteristic(device.controlUuid)
                }
                .doOnNext {
                    val status = parseStatus(it)
                    logger.logMessage(tag, status.toString())
                }
                .delay(5L, TimeUnit.SECONDS)
                .doOnNext(EmitOnBytes(setupSubject))
                .flatMap(ConstantSubjectMapper(resultSubject))
                .doOnUnsubscribe(UnsubscribeBoth(notificationSubscription, requestSubscription))
    }

    override fun calibrate(bottleVolume: Int, emptyAdc: Int, fullAdc: Int): Observable<Boolean> {

        // The bottle volume fills both of the first two fields, which connect logs as bottle
        // volume and mass level.
        val data = H2OPalCalibrationData(bottleVolume, bottleVolume, emptyAdc, fullAdc)

        val payload = encodeConfig(data)
        // Writes the calibration, logs the record read back, and then writes the history page zero
        // request to the control characteristic.
        return connection.writeCharacteristic(device.calibrationUuid, payload)
                .flatMap {
                    connection.readCharacteristic(device.calibrationUuid)
                }
                .doOnNext {
                    val record = parseRecord(it)
                    logger.logMessage(tag, record.toString())
                }
                .flatMap {
                    val request = historyPageZeroRequest()
                    connection.writeCharacteristic(device.controlUuid, request)
                }
                .map { true }
    }

    override fun startUpgrade(): Observable<Boolean> {
        // Emits true once the empty request has been written to the control characteristic.
        val payload = emptyRequest()
        return connection.writeCharacteristic(device.controlUuid, payload)
                .map { true }
    }
}
