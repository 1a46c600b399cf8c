/*
 * Drives a water-bottle peripheral over an RxAndroidBle connection, with each operation built as
 * an RxJava chain of characteristic reads, writes and notifications. connect() reads serial
 * number, hardware revision, battery level and calibration into the AppFirmware model. If the
 * bottle reports the value isDefaultCalibration accepts, connect() first writes back the
 * calibration stored in DeviceStore. getIntakeHistory() walks the bottle's records one
 * notification at a time and turns mass drops into intake entries. It keeps mass, timestamp,
 * pendingSync and the write-chain subscription in fields, so those carry over from one history
 * read to the next. readWeightSensor() averages repeated raw sensor notifications.
 */
package com.pelritor.h2opal.bluetooth.sync

import android.bluetooth.BluetoothGattCharacteristic
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.bluetooth.*
import com.pelritor.h2opal.bluetooth.H2OPalCalibrationData
import com.pelritor.h2opal.bluetooth.H2OPalDevice
import com.pelritor.h2opal.bluetooth.HistoryResult
import com.pelritor.h2opal.bluetooth.PayloadProvider
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.ConversionUtils
import com.polidea.rxandroidble.RxBleConnection
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.DateTimeZone
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Every value read from the bottle is written into the injected AppFirmware model. DeviceStore is
 * consulted only for a stored calibration, and AppPreferences receives the disconnect timeout and
 * last sync timestamp.
 */
class HistorySyncer(
        private val device: AppFirmware,
        private val connection: RxBleConnection,
        private val deviceManager: DeviceStore,
        private val logger: LogSink,
        private val preferences: AppPreferences)
    : H2OPalDevice {

    /**
     * Used as the log tag for every logger call in this class.
     */
    val tag = javaClass.simpleName
    /**
     * Caps how often an old-data record with an unchanged timestamp is re-requested. Because the
     * counter is checked before it is incremented, the 201st repeat ends the download.
     */
    private val repeatThreshold = 200

    /**
     * Int.MAX_VALUE is a sentinel meaning no record has been read yet, so the first new record
     * yields a zero mass difference instead of a huge one.
     */
    private var mass = Int.MAX_VALUE
    private var timestamp = -1L // most recent timestamp
    /**
     * Set to the current UTC time whenever a history download ends, either at the last record or
     * at the repeat threshold.
     */
    private var prevTimestamp = -1L // timestamp of previous history dump
    /**
     * Becomes true once a positive intake entry is emitted. It is cleared after the initial
     * history read and reported in the final HistoryResult.
     */
    private var pendingSync = false
    /**
     * Holds the pointer-driven write chain of the latest getIntakeHistory call, so the next call
     * can cancel it.
     */
    private var subscription = Subscriptions.empty()

    /**
     * Returns the value cached by connect(); it does not read the battery characteristic again.
     */
    override fun getBatteryLevel() = device.batteryLevel

    /**
     * Each flatMap waits for the previous read to emit, so the reads happen strictly in order. The
     * disconnect timeout is set to "1" after the battery read and before any calibration access.
     * The chain emits this object only after calibration is parsed, and any failed read errors the
     * whole connect.
     */
    override fun connect(): Observable<H2OPalDevice> {
        return connection.readCharacteristic(serialNumberUuid)
                .doOnNext({ blob ->
                    val serialNumber = String(blob, Charsets.UTF_8)
                    // Bytes are decoded as UTF-8. The stored serial number is later the key for
                    // the DeviceStore lookup and is attached to intake entries.
                    logger.logMessage(tag, "Serial number $serialNumber")
                    device.serialNumber = serialNumber
                })
                .flatMap { connection.readCharacteristic(hardwareRevisionUuid) }
                .doOnNext({ blob ->
                    val hardwareVersion = String(blob, Charsets.UTF_8)
                    logger.logMessage(tag, "Hardware version $hardwareVersion")
                    device.hardwareRevision = hardwareVersion
                })
                .flatMap { connection.readCharacteristic(batteryLevelUuid) }
                .doOnNext({ blob ->
                    val batteryLevel = ConversionUtils.unsignedByte(blob[0])
                    // Only the first byte is used, read as unsigned, so the level is 0 to 255.
                    logger.logMessage(tag, "Battery level $batteryLevel")
                    device.batteryLevel = batteryLevel
                })
                .doOnNext({ preferences.setDisconnectTimeout("1") })
                .flatMap {
                    // The first read only decides whether a restore is needed. Whatever that
                    // branch returns is ignored, and calibration is always read a second time, so
                    // the cached calibration reflects what the bottle holds after any restore.
                    connection
                            .readCharacteristic(device.dataUuid())
                            .flatMap { byteValue ->
                                val calibrationHex = ConversionUtils.toHexString(byteValue)
                                Timber.d("Calibration data %s", calibrationHex)
                                // Only a calibration that isDefaultCalibration accepts triggers
                                // the restore; any other value passes straight through.
                                if (isDefaultCalibration(calibrationHex)) {
                                    // Takes the first stored record for this serial number and
                                    // does the write on the io scheduler. Any error, including a
                                    // failed lookup or write, becomes false, so connect still
                                    // proceeds to the re-read.
                                    deviceManager
                                            .getDevice(device.serialNumber)
                                            .take(1)
                                            .observeOn(Schedulers.io())
                                            .flatMap { storedDevice ->
                                                val userAdjustedHex = storedDevice.userCalibration
                                                // A user-adjusted calibration wins; the factory
                                                // calibration is used only when the user value is
                                                // null.
                                                val targetCalibration = calibrationBytesFromHex(
                                                        userAdjustedHex
                                                                ?: storedDevice.factoryCalibration)
                                                // The exception is only logged as an error report;
                                                // it is not thrown and does not stop the write.
                                                Timber.e(IllegalStateException("Incorrect calibration"))
                                                connection.writeCharacteristic(device.dataUuid(), targetCalibration)
                                            }
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .map { true }
                                            .onErrorReturn { e -> false }
                                } else {
                                    Observable.just(true)
                                }
                            }
                            .flatMap { connection.readCharacteristic(device.dataUuid()) }
                            .doOnNext { data ->
                                val calibrationHex = ConversionUtils.toHexString(data)
                                logger.logMessage(tag, "Calibration hex $calibrationHex")
                                // Kept both as a hex string and, on the next step, parsed
                                // according to the firmware revision.
                                device.setCalibrationHex(calibrationHex)
                            }
                            .doOnNext { data ->
                                val calibration = parseCalibration(data, device.firmwareRevision)
                                Timber.d("Calibration data: ${calibration.bottleVolume}, ${calibration.massLevel}, ${calibration.fullAdc}, ${calibration.emptyAdc}")
                                device.calibration = calibration
                            }
                            .map({ this })
                }
    }

    /**
     * Writes the single byte 2 to the command characteristic and emits true once the write
     * completes; write errors propagate to the caller.
     */
    override fun startUpgrade(): Observable<Boolean> =
            connection
                    .writeCharacteristic(device.commandUuid(), byteArrayOf(2))
                    .map { true }

    /**
     * bottleVolume fills both of the first two calibration fields. The bytes are encoded before
     * subscription, then written and read back. The read-back is parsed only for logging, so the
     * result is true whenever both operations succeed.
     */
    override fun calibrate(bottleVolume: Int, emptyAdc: Int, fullAdc: Int): Observable<Boolean> {
        val calibration = H2OPalCalibrationData(bottleVolume, bottleVolume, emptyAdc, fullAdc)
        val calibrationData = encodeCalibration(calibration)
        return Observable.just(calibration)
                .doOnNext { data -> logger.logMessage(tag, "Sending calibration data: $data") }
                .flatMap { connection.writeCharacteristic(device.dataUuid(), calibrationData) }
                .flatMap { connection.readCharacteristic(device.dataUuid()) }
                .map { parseCalibration(it, device.firmwareRevision) }
                .doOnNext { data -> logger.logMessage(tag, "Read calibration data: $data") }
                .map { true }
    }

    /**
     * The firmware model itself serves as the payload provider.
     */
    override val payloadProvider: PayloadProvider
        get() = device

    override fun getImageVersion(): Observable<Int> {
        val messageSubject = PublishSubject.create<Int>()

        // Subscribed at call time, not when the returned observable is subscribed. It forwards the
        // first byte of each notification, as unsigned, into the subject and passes notification
        // errors on.
        val notificationSubscription = connection
                .setupNotification(commandUuid)
                .flatMap { notification -> notification }
                .map { blob -> ConversionUtils.unsignedByte(blob[0]) }
                .subscribe(
                        { version -> messageSubject.onNext(version) },
                        { error -> messageSubject.onError(error) })

        // Writes four zero bytes to the command characteristic, then relays versions from the
        // subject until unsubscribed, which also tears down the notification subscription.
        return connection
                .writeCharacteristic(commandUuid, byteArrayOf(0, 0, 0, 0))
                .flatMap { messageSubject }
                .doOnUnsubscribe { notificationSubscription.unsubscribe() }
                .doOnNext { Timber.d("Image version $it") }
    }


    override fun getIntakeHistory(): Observable<HistoryResult> {
        // Each signal on this subject triggers one write of byte 2 to the data characteristic. The
        // chain below signals after every record it wants followed by another.
        val pointer = BehaviorSubject.create<Any>()

        // Without this, the previous call's pointer chain would keep writing alongside the new
        // one.
        subscription.unsubscribe() //Make sure we end previous subscriptions
        subscription = pointer
                .flatMap { _ -> connection.writeCharacteristic(device.dataUuid(), byteArrayOf(2)) }
                .subscribe({ _ -> }, { e -> Timber.e(e) })

        // Counts repeated old-data timestamps for this call only; the lambda captures it, so it
        // resets with each call.
        var repeated = 0
        // Writes the current UTC time to the timestamp characteristic, then reads it back purely
        // for logging. A year, month or day the bottle returns out of range makes the DateTime
        // constructor throw and errors the stream.
        return connection
                .writeCharacteristic(device.timestampUuid(), encodeTimestamp(DateTime.now(DateTimeZone.UTC)))
                .flatMap { connection.readCharacteristic(device.timestampUuid()) }
                .doOnNext { data ->
                    val second = ConversionUtils.unsignedByte(data[0])
                    val minute = ConversionUtils.unsignedByte(data[1])
                    val hour = ConversionUtils.unsignedByte(data[2])
                    val day = ConversionUtils.unsignedByte(data[3])
                    val month = ConversionUtils.unsignedByte(data[4])
                    val year = ConversionUtils.toUnsignedWord(data[5], data[6])
                    val currDate = DateTime(year, month, day, hour, minute, second)
                    // The history characteristic is read and then fetched as an object, so
                    // parseMassAndTime can use getIntValue on its current value.
                    logger.logMessage(tag, "Timestamp $currDate")
                }
                .flatMap { connection.readCharacteristic(device.historyDataUuid()) }
                .flatMap { connection.getCharacteristic(device.historyDataUuid()) }
                .doOnNext { pendingSync = false }
                .doOnNext { data ->
                    var sum = 0
                    // A record whose bytes are all zero counts as empty. The fields are then left
                    // unchanged; for example, mass stays Int.MAX_VALUE if nothing was read before.
                    for (b in data.value) {
                        sum += b.toInt() and 0xFF
                    }
                    val hasRecord = sum != 0
                    if (hasRecord) {
                        val timedMass = parseMassAndTime(data)
                        mass = timedMass.first
                        timestamp = timedMass.second.millis
                        logger.logMessage(tag, "Init mass $mass")
                        // After this initial record is stored, notifications are set up, and the
                        // pointer fires only once setup emits, so the first request goes out after
                        // notifications are enabled.
                        logger.logMessage(tag, "Init timestamp ${DateTime(timestamp, DateTimeZone.UTC)}")
                    }
                }
                .flatMap { connection.setupNotification(device.historyDataUuid()) }
                .doOnNext { pointer.onNext(Any()) }
                .flatMap { notificationSignal -> notificationSignal }
                .flatMap { connection.getCharacteristic(device.historyDataUuid()) }
                .map { data ->
                    var sumOfBytes = 0
                    // Each notification maps to exactly one HistoryResult. The same all-zero check
                    // as above decides whether the record is empty.
                    for (b in data.value) {
                        sumOfBytes += b.toInt() and 0xFF
                    }
                    if (sumOfBytes != 0) {
                        val timedMass = parseMassAndTime(data)
                        val currMass = timedMass.first
                        val currTimestamp = timedMass.second.millis

                        // Records dated before 2001 are treated as old: their mass is never
                        // counted as intake, and reading continues. The exception is when the same
                        // timestamp keeps repeating beyond repeatThreshold, at which point the
                        // result flags the download as stopped.
                        if (timedMass.second.get(DateTimeFieldType.year()) < 2001) {
                            logger.logMessage(tag, "Old data")
                            var stopDownload = false
                            if (timestamp == currTimestamp) {
                                if (repeated < repeatThreshold) {
                                    logger.logMessage(tag, "Threshold not reached. Continue reading data")
                                    stopDownload = false
                                    pointer.onNext(Any())
                                } else {
                                    stopDownload = true
                                    logger.logMessage(tag, "Reached threshold of maximum repeated data.")
                                }
                                repeated++
                            } else {
                                logger.logMessage(tag, "Continue reading old data ")
                                pointer.onNext(Any())
                            }
                            // State is updated even for old records, so the next comparison is
                            // against this record.
                            mass = currMass
                            timestamp = currTimestamp

                            if (stopDownload) {
                                prevTimestamp = DateTime.now(DateTimeZone.UTC).millis
                            }
                            return@map HistoryResult(stopDownload)
                        } else {
                            // A new timestamp means a new record. The difference is previous mass
                            // minus current mass; for example, 850 then 600 gives 250, emitted as
                            // 0.25 with the record's time.
                            if (timestamp != currTimestamp) {
                                val lastMass = mass // Int.MAX_VALUE: no record read yet, so no drink to count
                                val massDiff = if (lastMass == Int.MAX_VALUE) 0 else lastMass - currMass
                                logger.logMessage(tag, String.format("Mass diff %d", massDiff))
                                mass = currMass
                                timestamp = currTimestamp
                                logger.logMessage(tag, "Mass $mass")
                                logger.logMessage(tag, "Timestamp ${DateTime(timestamp, DateTimeZone.UTC)}")
                                pointer.onNext(Any())

                                if (massDiff > 0) {
                                    pendingSync = true
                                    val newEntry = Pair(massDiff / 1000.0f, currTimestamp)
                                    val serialNumber = device.serialNumber
                                    return@map HistoryResult(false, newEntry, serialNumber)
                                } else {
                                    // A zero or negative difference after a real previous record
                                    // stores that record's time, in the default zone, as the last
                                    // sync timestamp.
                                    if (lastMass != Int.MAX_VALUE) {
                                        preferences.setLastSyncTimestamp(DateTime.now().withMillis(timestamp).toString())
                                    }
                                    return@map HistoryResult(false)
                                }
                            } else {
                                // A timestamp equal to the last record ends the download. The
                                // pointer is not fired, so no further writes are made, and the
                                // final result carries pendingSync.
                                device.massLevel = currMass
                                logger.logMessage(tag, "Finished reading history")
                                prevTimestamp = DateTime.now(DateTimeZone.UTC).millis
                                return@map HistoryResult(true, null, null, pendingSync)
                            }
                        }
                    } else {
                        // Empty records are skipped, but the next one is still requested.
                        pointer.onNext(Any())
                        return@map HistoryResult(false)
                    }
                }
    }


    /**
     * First writes a fixed midnight 1 January 2000 UTC timestamp, then enables sensor
     * notifications. Each notification queues another request, sent 500 ms later. Once more than
     * four readings exist, the average of every reading so far is emitted after each notification.
     */
    override fun readWeightSensor(): Observable<Int> {
        val dateThreshold = DateTime.now(DateTimeZone.UTC)
                .withYear(2000)
                .withMonthOfYear(1)
                .withDayOfMonth(1)
                .withSecondOfMinute(0)
                .withMinuteOfHour(0)
                .withHourOfDay(0)
                .withMillisOfSecond(0)

        // requestSubject paces the writes, result carries averages to the caller, and setupSubject
        // starts the notification chain only after the timestamp write.
        val requestSubject = PublishSubject.create<Any>()
        val result = PublishSubject.create<Int>()
        val setupSubject = PublishSubject.create<Any>()

        // Every request writes byte 1 to the data characteristic after a 500 ms delay. Write
        // errors are only logged.
        val requestSubscription = requestSubject
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap { _ -> connection.writeCharacteristic(device.dataUuid(), byteArrayOf(1)) }
                .subscribe(
                        { blob -> },
                        { error -> Timber.e(error) })

        // Never cleared during a call. For example, readings 100, 102, 98, 101 and 99 first emit
        // 100, and a sixth reading is averaged with all five.
        val values = ArrayList<Int>()

        val notificationSubscription = setupSubject
                .flatMap {
                    // The timeout errors result if 20 seconds pass without an emitted average.
                    // applySchedulers sets the threads for the downstream steps.
                    connection.setupNotification(device.sensorUuid())
                            .doOnNext { requestSubject.onNext(Any()) }
                            .flatMap { notificationObservable -> notificationObservable }
                            .flatMap { connection.getCharacteristic(device.sensorUuid()) }
                            .map { blob ->
                                val calibratedValue = blob.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0)
                                // getIntValue reads little-endian. Only the UINT16 at offset 2 is
                                // used; the one at offset 0 is only logged.
                                val otherValue = blob.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2)
                                Timber.d("Calibrated value %d", calibratedValue)
                                Timber.d("Non calibrated value %d", otherValue)
                                requestSubject.onNext(Any())
                                otherValue
                            }
                            .map { reading ->
                                values.add(reading)
                                // The same list is emitted each time. The filter passes from the
                                // fifth reading on.
                                values
                            }
                            .filter { readings -> values.size > 4 }
                            .flatMap { readings ->
                                Observable.just(readings
                                        .map { value -> value.toDouble() }
                                        .average()
                                        .toInt())
                            }
                            .timeout(20, TimeUnit.SECONDS)
                            .compose(ConversionUtils.applySchedulers<Int>())
                            .doOnError { error -> result.onError(error) }
                            .doOnNext { average -> result.onNext(average) }
                }
                .subscribe(
                        {},
                        { error -> Timber.e(error) })

        // Unsubscribing from the returned observable stops both the notification chain and the
        // request writes.
        return connection
                .writeCharacteristic(device.timestampUuid(), encodeTimestamp(dateThreshold))
                .doOnNext { setupSubject.onNext(Any()) }
                .flatMap { _writeFuture -> result }
                .doOnUnsubscribe {
                    notificationSubscription.unsubscribe()
                    requestSubscription.unsubscribe()
                }
    }

    /**
     * Writes byte 1 to the command characteristic and emits true as soon as the write succeeds; it
     * reads no reply.
     */
    override fun isBottleConnected(): Observable<Boolean> {
        return connection
                .writeCharacteristic(device.commandUuid(), byteArrayOf(1))
                .map { true }
    }

    /**
     * Layout: a signed little-endian 16-bit mass at bytes 0-1, then hour, minute, second, month
     * and day in bytes 2-6, and a 16-bit year at bytes 7-8. Joda throws on an out-of-range field
     * such as month 0.
     */
    private fun parseMassAndTime(data: BluetoothGattCharacteristic): Pair<Int, DateTime> {
        val hour = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2)
        val minutes = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3)
        val seconds = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4)
        val month = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5)
        val date = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6)
        val year = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7)
        val mass = data.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 0)
        val readDate = DateTime(year, month, date, hour, minutes, seconds, DateTimeZone.UTC)
        logger.logMessage(tag, "Read date: " + readDate)
        logger.logMessage(tag, "Mass: " + mass)
        return Pair(mass, readDate)
    }

    /**
     * Produces seven bytes: second, minute, hour, day, month, then the year low byte first. Year
     * 2000, which is 0x07D0, becomes D0 then 07.
     */
    private fun encodeTimestamp(currDate: DateTime): ByteArray {
        val year = currDate.year
        return byteArrayOf(
                (currDate.secondOfMinute and 0xFF).toByte(),
                (currDate.minuteOfHour and 0xFF).toByte(),
                (currDate.hourOfDay and 0xFF).toByte(),
                (currDate.dayOfMonth and 0xFF).toByte(),
                (currDate.monthOfYear and 0xFF).toByte(),
                (year and 0xFF).toByte(),
                (year shr 8 and 0xFF).toByte()
        )
    }

}
