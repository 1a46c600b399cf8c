/*
 * Manages BLE links to bottles by address. It keeps one shared raw RxBleConnection observable and
 * one shared device-level observable per address, so that concurrent callers reuse one link.
 * getRawConnection builds the raw link, and it waits and rediscovers services when preferences
 * flag old firmware. getH2OPalConnection adds notification setup and a firmware-revision read,
 * then picks a device type on top of that link. The public operations flatMap onto one of these
 * cached streams. Each cache entry is dropped when its shared stream is unsubscribed, so the next
 * call builds a fresh connection. upgradeFirmware runs its own subscription and reports to the
 * caller through a PublishSubject.
 */
package com.pelritor.h2opal.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.ParcelUuid
import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.bluetooth.codec.PalUuids
import com.pelritor.h2opal.bluetooth.sync.AppUuids
import com.pelritor.h2opal.bluetooth.sync.BootloaderUuids
import com.pelritor.h2opal.bluetooth.sync.HistorySyncer
import com.pelritor.h2opal.bluetooth.sync.AppFirmware
import com.pelritor.h2opal.bluetooth.codec.BottleDevice
import com.pelritor.h2opal.bluetooth.codec.DeviceInfoBuilder
import com.pelritor.h2opal.bluetooth.exceptions.LowBatteryException
import com.pelritor.h2opal.bluetooth.exceptions.UnknownFirmwareException
import com.pelritor.h2opal.FirmwareInfo
import com.pelritor.h2opal.e.RetryWithDelay
import com.pelritor.h2opal.R
import com.pelritor.h2opal.b.LogSink
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.RxBleConnection
import com.polidea.rxandroidble.RxBleDevice
import com.polidea.rxandroidble.exceptions.BleGattException
import com.polidea.rxandroidble.scan.ScanFilter
import com.polidea.rxandroidble.scan.ScanSettings
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter
import timber.log.Timber
import org.joda.time.DateTime
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.subjects.PublishSubject
import rx.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit

class BleDeviceConnector(
    val context: Context,
    val preferences: AppPreferences,
    val rxBleClient: RxBleClient,
    val logger: LogSink,
    val deviceManager: DeviceStore,
    val databaseRepository: EntryDao
) {
    /**
     * Device-level streams keyed by address. An entry is removed in getH2OPalConnection's
     * doOnUnsubscribe, which fires only after refCount loses its last subscriber.
     */
    private val h2oConnections = mutableMapOf<String, Observable<H2OPalDevice>>()

    /**
     * Shared raw connection streams keyed by address. An entry is removed when the shared upstream
     * is unsubscribed, which is after the last subscriber leaves.
     */
    private val rawConnections = mutableMapOf<String, Observable<RxBleConnection>>()

    // RxBleClient holds its devices weakly: the state is observed on the device that is connected
    private val devices = mutableMapOf<String, RxBleDevice>()

    val logTag = javaClass.simpleName

    /**
     * Uses the same devices map as getRawConnection, so the state stream comes from the
     * RxBleDevice instance that establishConnection was called on.
     */
    fun observeConnectionState(address: String): Observable<RxBleConnection.RxBleConnectionState> {
        return devices.getOrPut(address) { rxBleClient.getBleDevice(address) }.observeConnectionStateChanges()
    }

    /**
     * A device that advertises any one of the three service UUIDs is reported. Each scan result is
     * mapped to its device, so the same device can be emitted more than once.
     */
    fun scanDevices(scanMode: Int): Observable<RxBleDevice> {
        val bootloaderFilter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(BootloaderUuids.serviceUuid()))
            .build()
        val appFilter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(AppUuids.serviceUuid()))
            .build()
        val palFilter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(PalUuids.serviceUuid))
            .build()
        val scanSettings = ScanSettings.Builder()
            .setScanMode(scanMode).build()
        return rxBleClient.scanBleDevices(scanSettings, bootloaderFilter, appFilter, palFilter)
            .map { it.bleDevice }
    }

    /**
     * Emits true for each connection the shared stream delivers, and keeps the link alive for as
     * long as the caller stays subscribed.
     */
    fun connectDevice(address: String, refreshCache: Boolean = false): Observable<Boolean> {
        return getRawConnection(address, refreshCache).map { true }
    }

    /**
     * Waits 5 seconds after the link is up before it reads the firmware revision characteristic.
     */
    fun checkFirmwareVersion(address: String, refreshCache: Boolean): Observable<BondInformation> {
        return getRawConnection(address, refreshCache)
            .delay(5, TimeUnit.SECONDS)
            .flatMap { it.readCharacteristic(firmwareRevisionUuid) }
            .map(object : Func1<ByteArray, BondInformation> {
                override fun call(bytes: ByteArray): BondInformation {
                    val firmwareString = String(bytes)
                    // Marks the firmware as old when the revision contains the bootloader or app
                    // name, compared case-sensitively. getRawConnection reads this flag when it
                    // next builds a connection.
                    val old = firmwareString.contains(BootloaderUuids.deviceName()) ||
                            firmwareString.contains(AppUuids.deviceName())
                    preferences.setOldFirmware(old)
                    // Compared ignoring case. For example, a revision that contains only the app
                    // name gives old = true and upgradeRequired = true, while one that contains
                    // the Pal name gives upgradeRequired = false.
                    val upgradeRequired = !firmwareString.contains(PalUuids.deviceName, true)
                    return BondInformation(upgradeRequired)
                }
            })
    }

    fun getIntakeHistory(address: String): Observable<HistoryResult> {
        return this.getH2OPalConnection(address)
            .flatMap { it.getIntakeHistory() }
    }

    /**
     * Any error while connecting or querying becomes false, so this stream does not emit an error.
     */
    fun checkConnection(address: String): Observable<Boolean> {
        return getH2OPalConnection(address)
            .flatMap { it.isBottleConnected() }
            .onErrorReturn { false }
    }

    /**
     * The upgrade starts when this method is called, not when the caller subscribes. Because the
     * subject is a PublishSubject, events emitted before the caller subscribes are not replayed.
     */
    fun upgradeFirmware(targetAddress: String, firmwareInfo: FirmwareInfo): Observable<BluetoothUtils> {
        val sub = PublishSubject.create<BluetoothUtils>()
        // Lives outside the retried chain, so a timeout seen on one write attempt changes the
        // pacing of the next attempt.
        var timeoutExceptionOccurred = false
        // Connects with refreshCache set, forwards device events and selected errors to the
        // subject, and lets UpToDateCheck decide what follows. Errors fall through to the recovery
        // below.
        val upgrade = this.getH2OPalConnection(targetAddress, true)
            .doOnNext(NotifyOnResult(sub))
            .doOnError(NotifyOnSpecificError(sub))
            .flatMap(UpToDateCheck(firmwareInfo, sub))
            .onErrorResumeNext(object : Func1<Throwable, Observable<out Serializable>> {
                override fun call(throwable: Throwable): Observable<out Serializable> {
                    // Low battery skips the recovery path and is also excluded by the retry
                    // predicate, so it reaches onErrorReturn and is reported as LowBatteryError.
                    if (throwable is LowBatteryException) {
                        return Observable.error(throwable)
                    }
                    logger.logThrowable(logTag, throwable)
                    Timber.e(throwable, "Error during upgrade")
                    // Recovery path: after 2 seconds it opens a FirmwareUpgrader on a
                    // cache-refreshing raw connection and writes the image directly.
                    return Observable.timer(2, TimeUnit.SECONDS)
                        .flatMap(object : Func1<Long, Observable<FirmwareUpgrader>> {
                            override fun call(long: Long): Observable<FirmwareUpgrader> {
                                return getFirmwareUpgrader(targetAddress)
                            }
                        })
                        .flatMap(object : Func1<FirmwareUpgrader, Observable<Boolean>> {
                            override fun call(firmwareUpgrader: FirmwareUpgrader): Observable<Boolean> {
                                // Picks the pacing function passed to writeImage, based on whether
                                // an earlier attempt hit a GATT timeout.
                                val delayStrategy: (Int) -> Observable<Int> = if (timeoutExceptionOccurred) {
                                    DelayedIntegerFunc
                                } else {
                                    IntegerJustFunc
                                }
                                logger.logMessage(logTag, "Upgrade firmware with delay $timeoutExceptionOccurred")
                                return firmwareUpgrader.writeImage(firmwareInfo, delayStrategy)
                                    .doOnError(object : Action1<Throwable> {
                                        override fun call(throwable: Throwable) {
                                            // GATT status 8: connection timeout
                                            if (throwable is BleGattException &&
                                                throwable.status == 8
                                            ) {
                                                logger.logMessage(logTag, "Timeout exception")
                                                timeoutExceptionOccurred = true
                                            }
                                        }
                                    })
                                    .flatMap(object : Func1<UpgradeProgress, Observable<Boolean>> {
                                        override fun call(it: UpgradeProgress): Observable<Boolean> {
                                            val progress: Int = it.progress
                                            val blockNumber = it.blockNumber
                                            val numberOfBlocks = it.numberOfBlocks
                                            logger.logMessage(logTag, "Upgrade progress $progress, $blockNumber, $numberOfBlocks")
                                            // blockNumber is counted from zero here. For example,
                                            // with numberOfBlocks 100, block 99 ends the upgrade:
                                            // the subject completes and the bond is removed.
                                            if (blockNumber + 1 == numberOfBlocks) {
                                                sub.onNext(FirmwareUpgradeFinished())
                                                sub.onCompleted()
                                                removeBond(rxBleClient.getBleDevice(targetAddress).bluetoothDevice)
                                                return Observable.just(true).onErrorReturn { true }
                                            } else {
                                                sub.onNext(FirmwareUpgradeProgressUpdated(progress))
                                                return Observable.just(true)
                                            }
                                        }
                                    })
                            }
                        })
                }
            })
            .retryWhen(RetryWithDelay(2, 5000L, { it !is LowBatteryException }))
            .onErrorReturn(object : Func1<Throwable, Boolean> {
                override fun call(throwable: Throwable): Boolean {
                    logger.logThrowable(logTag, throwable)
                    if (throwable is LowBatteryException) {
                        sub.onNext(LowBatteryError())
                    } else {
                        val msg = context.getString(R.string.upgrade_failed)
                        sub.onNext(FirmwareUpgradeError(msg, throwable))
                    }
                    return true
                }
            })
            .subscribe()
        // Both unsubscribing from and terminating the returned stream hand the internal upgrade
        // subscription to these actions.
        return sub.doOnUnsubscribe(UnsubscribeAction(upgrade)).doOnTerminate(UnsubscribeActionAlt(upgrade))
    }

    /**
     * Reuses the cached raw link without refreshing the cache.
     */
    fun readRssi(address: String): Observable<Int> {
        return getRawConnection(address, false).flatMap { it.readRssi() }
    }

    fun calibrateWeightSensor(address: String): Observable<Int> {
        return this.getH2OPalConnection(address)
            .flatMap { it.readWeightSensor() }
    }

    /**
     * Each successful config write stores the current time as the last calibration.
     */
    fun setBottleConfig(address: String, capacity: Int, emptyAdc: Int, fullAdc: Int): Observable<Boolean> {
        return this.getH2OPalConnection(address)
            .flatMap(CalibrateFunc(capacity, emptyAdc, fullAdc))
            .map { true }
            .doOnNext(object : Action1<Boolean> {
                override fun call(it: Boolean) {
                    preferences.setLastCalibration(DateTime.now().toString())
                }
            })
    }

    /**
     * Emits the device's current payload for each device that the shared stream delivers.
     */
    fun getBottleData(address: String): Observable<H2OPalBottleData> {
        return getH2OPalConnection(address)
            .map { it.payloadProvider.payload }
    }

    /**
     * refreshCache matters only when no cached stream exists. A cached stream is returned
     * unchanged, whatever the argument.
     */
    private fun getH2OPalConnection(address: String, refreshCache: Boolean = false): Observable<H2OPalDevice> {
        return if (h2oConnections.containsKey(address)) {
            h2oConnections[address]!!
        } else {
            // SetupNotificationFunc receives this subject. take(1) means WriteZeroFunc is applied
            // only to the first connection pushed into it, and errors are only logged.
            val connectionSubject = PublishSubject.create<RxBleConnection>()
            connectionSubject
                .flatMap(WriteZeroFunc)
                .take(1)
                .subscribe(NoOpBytesConsumer, LogErrorAction)
            val obs = this.getRawConnection(address, refreshCache).doOnNext(object : Action1<RxBleConnection> {
                override fun call(connection: RxBleConnection) {
                    preferences.setLastConnected(DateTime.now().toString())
                }
            })
                .doOnUnsubscribe(object : Action0 {
                    override fun call() {
                        h2oConnections.remove(address)
                    }
                })
                .flatMap(SetupNotificationFunc(connectionSubject))
                .flatMap(object : Func1<RxBleConnection, Observable<H2OPalDevice>> {
                    override fun call(connection: RxBleConnection): Observable<H2OPalDevice> {
                        return connection.readCharacteristic(firmwareRevisionUuid)
                            .map(object : Func1<ByteArray, H2OPalDevice> {
                                override fun call(bytes: ByteArray): H2OPalDevice {
                                    val firmwareString = String(bytes)
                                    logger.logMessage(logTag, "Firmware $firmwareString")
                                    // The Pal name is matched as a substring ignoring case, but
                                    // the bootloader and app names must match exactly. A revision
                                    // that has extra text around the app name therefore errors
                                    // here, even though checkFirmwareVersion would treat it as old
                                    // firmware.
                                    if (firmwareString.contains(PalUuids.deviceName, true)) {
                                        preferences.setOldFirmware(false)
                                        val deviceInfo = DeviceInfoBuilder(firmwareString)
                                        return BottleDevice(deviceInfo, connection, logger, databaseRepository, preferences)
                                    } else if (firmwareString == BootloaderUuids.deviceName() ||
                                        firmwareString == AppUuids.deviceName()
                                    ) {
                                        preferences.setOldFirmware(true)
                                        val firmwareDeviceInfo = AppFirmware(firmwareString)
                                        return HistorySyncer(firmwareDeviceInfo, connection, deviceManager, logger, preferences)
                                    } else {
                                        throw UnknownFirmwareException()
                                    }
                                }
                            })
                    }
                })
                .flatMap { it.connect() }
                .replay(1)
                .refCount()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
            // Stored before anything subscribes, so calls made before the link is up share the
            // same pending stream.
            h2oConnections[address] = obs
            obs
        }
    }

    /**
     * Discovers services before the upgrader is built, and flattens the nested observable into one
     * stream. Sharing goes through replay/refCount.
     */
    private fun getFirmwareUpgrader(targetAddress: String): Observable<FirmwareUpgrader> {
        return this.getRawConnection(targetAddress, true)
            .map { connection -> connection.discoverServices().map { connection } }
            .flatMap { it }
            .map { connection -> FirmwareUpgrader(connection) }
            .replay(1).refCount()
    }

    private fun getRawConnection(address: String, refreshCache: Boolean): Observable<RxBleConnection> {
        if (rawConnections.containsKey(address)) {
            return rawConnections[address]!!
        } else {
            val observable = devices.getOrPut(address) { rxBleClient.getBleDevice(address) }
                .establishConnection(false)
                .flatMap(object : Func1<RxBleConnection, Observable<RxBleConnection>> {
                    override fun call(rxBleDeviceConnection: RxBleConnection): Observable<RxBleConnection> {
                        // The flag is read each time a new link is established, so an update from
                        // a firmware read takes effect on the next connection.
                        if (preferences.isOldFirmware()) {
                            // old firmware: wait 5 s before service discovery
                            return Observable.timer(5, TimeUnit.SECONDS).flatMap { rxBleDeviceConnection.discoverServices() }.map { rxBleDeviceConnection }
                        }
                        return Observable.just(rxBleDeviceConnection)
                    }
                })
                .doOnUnsubscribe(object : Action0 {
                    override fun call() {
                        rawConnections.remove(address)
                    }
                })
                .compose(ConnectionSharingAdapter())
            rawConnections[address] = observable
            return observable
        }
    }

    // removeBond is a hidden BluetoothDevice API, so it is called reflectively
    private fun removeBond(device: BluetoothDevice) {
        // A failure to find or invoke the method is only logged, and the upgrade result is
        // unaffected.
        try {
            val method = device.javaClass.getMethod("removeBond")
            method.invoke(device)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
