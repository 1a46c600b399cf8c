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
import k.a.a_2
import org.a.a.b_2
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions
import java.util.Locale

class TrackerPresenter(
    val preferences: AppPreferences,
    val resourcesProvider: ResourceHelper,
    private val serviceCommunicator: BluetoothServiceConnector,
    private val deviceManager: DeviceStore,
    private val userManager: UserRepository,
    private val navigator: Navigator,
    val logger: LogSink) : BasePresenter<TrackerView>() {

    private var connected = false
    private var connectionSubscription: Subscription = Subscriptions.empty()
    private var volumeSubscription: Subscription = Subscriptions.empty()
    private var retrySubscription: Subscription = Subscriptions.empty()

    override fun attachView(view: TrackerView) {
        super.attachView(view)

        serviceCommunicator.bind()

        connectionSubscription = serviceCommunicator.serviceObservable()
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
                    view.showTimeout(String.format(resourcesProvider.getString(R.string.disconnect_hint), preferences.disconnectTimeout))
                } else {
                    val lastConnectedTime = b_2.a(preferences.lastConnected)
                    val currentTime = b_2.a().c()
                    view.showNormalMode()
                    view.showLastConnected(ConversionUtils.relativeTimeString(lastConnectedTime.c(), currentTime))
                    view.showTimeout(resourcesProvider.getString(R.string.not_connected))
                }
            }, {
                a_2.a(it)
            })

        if (preferences.bottleAddresses.isEmpty()) {
            view.showConnectPrompt()
        } else {
            view.showTrackerDetails()

            volumeSubscription.unsubscribe()
            volumeSubscription = deviceManager.getDevice2(preferences.bottleAddresses.first())
                .withLatestFrom(userManager.user) {device: Device, user: User ->
                    device to user
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val device = it.first
                    val user = it.second

                    val batteryLevel = device.batteryLevel
                    // Negative readings are treated as an empty bottle
                    val currentMassLevel = device.currentMassLevel.coerceAtLeast(0.0f)
                    val bottleCapacity = device.bottleCapacity

                    view.showBatteryStatus(String.format("%s%%", batteryLevel))
                    view.showBottleCapacity(formatVolume(user.isMetricUnit, bottleCapacity))
                    view.showWaterLevelText(String.format("~%s", formatVolume(user.isMetricUnit, currentMassLevel)))

                    val currentTime = b_2.a().c()

                    val lastConnectedText = if (preferences.lastConnected != null)
                        ConversionUtils.relativeTimeString(b_2.a(preferences.lastConnected).c(), currentTime)
                    else
                        resourcesProvider.getString(R.string.unknown)

                    val lastFillText = if (preferences.lastSyncTimestamp != null)
                        ConversionUtils.relativeTimeString(b_2.a(preferences.lastSyncTimestamp).c(), currentTime)
                    else
                        resourcesProvider.getString(R.string.unknown)

                    view.showLastBottleFill(lastFillText)

                    if (!connected) {
                        view.showTimeout(resourcesProvider.getString(R.string.not_connected))
                        view.showLastConnected(lastConnectedText)
                        view.showNormalMode()
                    }

                    view.showTitle(device.name)
                    view.animateWaterLevel(100.0f * currentMassLevel / bottleCapacity)
                }, {
                    a_2.a(it)
                })

            retrySubscription = serviceCommunicator.serviceObservable()
                .flatMap { binder ->
                    binder.disconnect(preferences.bottleAddresses.first())
                }
                .retry()
                .subscribe({}, { a_2.a(it) })
        }
    }

    override fun detachView() {
        super.detachView()

        serviceCommunicator.unbind()

        volumeSubscription.unsubscribe()
        connectionSubscription.unsubscribe()
        retrySubscription.unsubscribe()
    }

    private fun formatVolume(metric: Boolean, volume: Float): String {
        return if (metric)
            String.format(Locale.getDefault(), "%d ml", volume.toInt())
        else
            String.format(Locale.getDefault(), "%.1f oz", ConversionUtils.litersToFluidOunces(volume / 1000))
    }

    fun openDevices() {
        navigator.openAccuracyArticle()
    }

    fun openHistory() {
        navigator.goCalibration()
    }

    fun openSettings() {
        navigator.goTrackerDetails()
    }

    fun openConnect() {
        navigator.goOnBoarding()
    }

    fun openProfile() {
        navigator.openWebsite()
    }

    fun openHelp() {
        navigator.startBackgroundService()
    }

    fun isTrackingEnabled() = preferences.hasBottles()

}
