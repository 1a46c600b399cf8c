/*
 * Feeds the tracker details screen with stored device data and drives the firmware upgrade through
 * the bound background Bluetooth service. attachView binds the service and subscribes to the
 * device record for the first stored bottle address; detachView unbinds and drops both
 * subscriptions. An upgrade zips a firmware image extracted from an asset with the service binder
 * and flattens the resulting state stream. Each state then goes to the view on the main thread,
 * with analytics and scheduling side effects applied along the way.
 */
package com.pelritor.h2opal.ui.tracker_details

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.FirmwareInfo
import com.pelritor.h2opal.R
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.pelritor.h2opal.bluetooth.BluetoothUtils
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeError
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeFinished
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeStarted
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import com.pelritor.h2opal.ui.BasePresenter
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.ResourceHelper
import org.joda.time.DateTime
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.io.File
import javax.inject.Inject

class TrackerDetailsPresenter @Inject constructor(
        private val preferences: AppPreferences,
        private val deviceManager: DeviceStore,
        private val tracker: AnalyticsTracker,
        private val resourcesProvider: ResourceHelper,
        private val serviceCommunicator: BluetoothServiceConnector,
        private val scheduler: AlarmJobScheduler,
        private val navigator: Navigator
) : BasePresenter<TrackerDetailsView>() {

    private val firmwareFile31 = "H2OPal_FW31_ImgB.bin"

    private val firmwareFile20e = "H2OPal_FW20e_ImgB.bin"

    /**
     * Both start empty, so unsubscribe in detachView and cancelUpgrade works before anything has
     * been subscribed.
     */
    private var devicesSubscription = Subscriptions.empty()
    private var firmwareSubscription = Subscriptions.empty()

    override fun attachView(view: TrackerDetailsView) {
        super.attachView(view)

        serviceCommunicator.bind()

        // Tracker details
        devicesSubscription = deviceManager.getDevice(preferences.bottleAddresses.first())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ device ->
                    view.showSerialNumber(device.serialNumber)
                    view.showFirmwareVersion(device.firmwareVersion)
                    view.showHardwareVersion(device.hardwareRevision)

                    // A missing timestamp shows the unknown string; otherwise the label uses the
                    // full month name, a two-digit day and a four-digit year.
                    val calibrationTimeStampLabel = preferences.getLastCalibration()?.let {
                        DateTime(preferences.getLastCalibration()).toString("MMMMM dd, yyyy")
                    } ?: resourcesProvider.getString(R.string.unknown)
                    view.showLastCalibration(calibrationTimeStampLabel)
                }, ErrorLoggingAction)
    }

    override fun detachView() {
        super.detachView()
        serviceCommunicator.unbind()
        // Unsubscribing the firmware stream here means upgrade states stop reaching this view once
        // the screen stops.
        devicesSubscription.unsubscribe()
        firmwareSubscription.unsubscribe()
    }

    fun onUpgradeClicked() {
        tracker.trackUpgradeFirmware()
    }

    /**
     * Only option 0, mapped to the FW31 image, is accepted; any other index throws
     * IllegalStateException after the analytics call but before extraction starts.
     */
    fun startFirmwareUpgrade(option: Int) {
        tracker.trackUpgradeFirmwareStarted()

        val firmwareFile: String
        when (option) {
            0 -> firmwareFile = firmwareFile31
            else -> throw IllegalStateException("Unknown option")
        }

        // The image is extracted to a file named firmware in the external cache directory.
        val tempFirmwarePath = File(resourcesProvider.getExternalCacheDir(), "firmware")

        // Any previous upgrade stream is cancelled first, so only one is subscribed at a time.
        firmwareSubscription.unsubscribe()
        // zip waits for both the extracted FirmwareInfo, computed on the io scheduler, and the
        // service binder, then asks the binder for the upgrade state stream; flatMap with the
        // identity function flattens that nested stream.
        firmwareSubscription = Observable.zip<FirmwareInfo, BackgroundService.LocalBinder, Observable<BluetoothUtils>>(
                Observable
                        .fromCallable<FirmwareInfo> { ConversionUtils.extractFirmware(resourcesProvider.openAsset(firmwareFile), tempFirmwarePath) }
                        .subscribeOn(Schedulers.io()),
                serviceCommunicator.getServiceObservable(),
                { deviceInfo, binder ->
                    val bottleAddress = preferences.bottleAddresses.first()
                    binder.upgradeFirmware(bottleAddress, deviceInfo)
                })
                .flatMap(PassThroughFunc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (state is FirmwareUpgradeFinished) {
                        tracker.trackUpgradeFirmwareFinished()
                        preferences.setBottleSettings(true)
                    }

                    if (state is FirmwareUpgradeError) {
                        tracker.trackUpgradeFirmwareError()
                    }

                    if (state is FirmwareUpgradeStarted) {
                        scheduler.cancelPeriodicJob()
                    }

                    view.showFirmwareUpgradeState(state)
                }, { view.showFirmwareUpgradeState(FirmwareUpgradeError(resourcesProvider.getString(R.string.upgrade_failed), it)) })
    }

    fun cancelUpgrade() {
        firmwareSubscription.unsubscribe()
        // Replacing it with an empty subscription makes later unsubscribe calls do nothing.
        firmwareSubscription = Subscriptions.empty()
    }

    fun disconnectTracker() {
        // Clears the stored tracker, stops the background service and the periodic job, then
        // closes the screen.
        preferences.setBottleSettings(true)
        preferences.clearBottleAddresses()
        navigator.stopBackgroundService()
        scheduler.cancelPeriodicJob()
        view.closeScreen()
    }

    fun startCalibration() {
        navigator.goCalibration()
    }

    fun onUpgradeRequested() {
        view.showUpgradeOptions()
    }

    /**
     * Identity function passed to flatMap to flatten the observable that the zip emits.
     */
    private object PassThroughFunc : Func1<Observable<BluetoothUtils>, Observable<BluetoothUtils>> {
        override fun call(o: Observable<BluetoothUtils>): Observable<BluetoothUtils> {
            return o
        }
    }

    /**
     * Logs device lookup failures without telling the view.
     */
    private object ErrorLoggingAction : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            Timber.e(throwable)
        }
    }
}
