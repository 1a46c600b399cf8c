/*
 * Presenter that drives the tracker screen through three Rx subscriptions, which it starts in
 * attachView and cancels in detachView. The first follows the connection state of every saved
 * bottle address through the bound service. It stores the latest value in `connected` and switches
 * the view between calibrate and normal modes. With no saved address the view only gets a connect
 * prompt. Otherwise a second subscription pairs updates of the first bottle with the latest user
 * to render battery, capacity, water level and timestamps, while a third keeps asking the service
 * to connect to that bottle; the remaining methods just forward to Navigator.
 */
package com.pelritor.h2opal.ui.tracker

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.device.Device
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.ui.BasePresenter
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.ResourceHelper
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class TrackerPresenter @Inject constructor(
    val preferences: AppPreferences,
    val resourcesProvider: ResourceHelper,
    private val serviceCommunicator: BluetoothServiceConnector,
    private val deviceManager: DeviceStore,
    private val userManager: UserRepository,
    private val navigator: Navigator,
    val logger: LogSink) : BasePresenter<TrackerView>() {

    /**
     * Latest state from the connection stream; the device stream reads it so that a device update
     * writes disconnected labels only while no connection is reported.
     */
    private var connected = false
    private var connectionSubscription: Subscription = Subscriptions.empty()
    private var volumeSubscription: Subscription = Subscriptions.empty()
    private var retrySubscription: Subscription = Subscriptions.empty()

    override fun attachView(view: TrackerView) {
        super.attachView(view)

        serviceCommunicator.bind()

        // For each binder the service emits, the connection streams of all saved addresses are
        // merged, so an event from any bottle overwrites the shared state; results move to the
        // main thread because they touch the view.
        connectionSubscription = serviceCommunicator.getServiceObservable()
            .flatMap { binder ->
                Observable.from(preferences.bottleAddresses)
                    .flatMap { address ->
                        binder.observeConnectionState(address)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({isConnectedNow: Boolean ->
                logger.logMessage(TrackerPresenter::class.java.simpleName, "Connection change event tracker")

                connected = isConnectedNow
                view.refreshMenu()
                if (isConnectedNow) {
                    view.showCalibrateMode()
                    view.showLastConnected(resourcesProvider.getString(R.string.connected))
                    view.showTimeout(String.format(resourcesProvider.getString(R.string.disconnect_hint), preferences.getDisconnectTimeout()))
                } else {
                    // The stored value is a string parsed by Joda; when it is null the label falls
                    // back to the "unknown" string.
                    val lastConnectedTime = preferences.getLastConnected()?.let { DateTime.parse(it) }
                    val currentTime = DateTime.now().millis
                    view.showNormalMode()
                    view.showLastConnected(lastConnectedTime?.let { ConversionUtils.relativeTimeString(it.millis, currentTime) } ?: resourcesProvider.getString(R.string.unknown))
                    view.showTimeout(resourcesProvider.getString(R.string.not_connected))
                }
            }, {
                Timber.e(it)
            })

        // With no saved bottle only the connection subscription is started; the device and retry
        // subscriptions stay empty.
        if (preferences.bottleAddresses.isEmpty()) {
            view.showConnectPrompt()
        } else {
            view.showTrackerDetails()

            // Cancels any previous device subscription before replacing it, so a repeated
            // attachView does not leave two streams rendering.
            volumeSubscription.unsubscribe()
            // withLatestFrom emits only on device updates, and only after the user stream has
            // emitted once; a user change alone does not re-render.
            volumeSubscription = deviceManager.getDevice(preferences.bottleAddresses.first())
                .withLatestFrom(userManager.getUser()) {device: Device, user: User ->
                    device to user
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val device = it.first
                    val user = it.second

                    val batteryLevel = device.batteryLevel
                    // Negative readings are treated as an empty bottle
                    val currentMassLevel = device.currentMassLevel.toFloat().coerceAtLeast(0.0f)
                    val bottleCapacity = device.bottleCapacity

                    view.showBatteryStatus(String.format("%s%%", batteryLevel))
                    view.showBottleCapacity(formatVolume(user.metricUnit, bottleCapacity.toFloat()))
                    view.showWaterLevelText(String.format("~%s", formatVolume(user.metricUnit, currentMassLevel)))

                    val currentTime = DateTime.now().millis

                    val lastConnectedText = if (preferences.getLastConnected() != null)
                        ConversionUtils.relativeTimeString(DateTime.parse(preferences.getLastConnected()).millis, currentTime)
                    else
                        resourcesProvider.getString(R.string.unknown)

                    val lastFillText = if (preferences.getLastSyncTimestamp() != null)
                        ConversionUtils.relativeTimeString(DateTime.parse(preferences.getLastSyncTimestamp()).millis, currentTime)
                    else
                        resourcesProvider.getString(R.string.unknown)

                    view.showLastBottleFill(lastFillText)

                    // The connected labels are owned by the connection subscription, so this
                    // branch only fills in the disconnected ones.
                    if (!connected) {
                        view.showTimeout(resourcesProvider.getString(R.string.not_connected))
                        view.showLastConnected(lastConnectedText)
                        view.showNormalMode()
                    }

                    view.showTitle(device.name)
                    // Fill percentage of capacity; a reading of 250 in a 500 capacity bottle
                    // animates to 50.0.
                    view.animateWaterLevel(100.0f * currentMassLevel / bottleCapacity)
                }, {
                    Timber.e(it)
                })

            // retry() resubscribes after any error with no limit or delay, so connection attempts
            // continue until detachView unsubscribes.
            retrySubscription = serviceCommunicator.getServiceObservable()
                .flatMap { binder ->
                    binder.connect(preferences.bottleAddresses.first())
                }
                .retry()
                .subscribe({}, { Timber.e(it) })
        }
    }

    /**
     * Releases the service binding and all three subscriptions; the empty placeholders left by a
     * no-bottle attach unsubscribe as no-ops.
     */
    override fun detachView() {
        super.detachView()

        serviceCommunicator.unbind()

        volumeSubscription.unsubscribe()
        connectionSubscription.unsubscribe()
        retrySubscription.unsubscribe()
    }

    /**
     * Volume is taken in millilitres: the metric branch truncates (330.7 gives "330 ml"), and the
     * other divides by 1000 to litres before converting to ounces with one decimal, in the default
     * locale.
     */
    private fun formatVolume(metric: Boolean, volume: Float): String {
        return if (metric)
            String.format(Locale.getDefault(), "%d ml", volume.toInt())
        else
            String.format(Locale.getDefault(), "%.1f oz", ConversionUtils.litersToFluidOunces(volume / 1000))
    }

    fun openAccuracyArticle() {
        navigator.openAccuracyArticle()
    }

    fun openCalibration() {
        navigator.goCalibration()
    }

    fun openTrackerDetails() {
        navigator.goTrackerDetails()
    }

    fun openConnect() {
        navigator.goOnBoarding()
    }

    fun openWebsite() {
        navigator.openWebsite()
    }

    fun startBackgroundService() {
        navigator.startBackgroundService()
    }

    /**
     * Reads the preference flag directly rather than checking the address list used in attachView.
     */
    fun isTrackingEnabled() = preferences.hasBottles

}
