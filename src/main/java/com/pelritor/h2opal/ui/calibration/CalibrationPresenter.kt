/*
 * Runs a bottle-calibration flow for a view: it tracks the current step, keeps the capacity in
 * millilitres and shows it in the user's unit, and drives the Bluetooth service for weight
 * readings and the calibration write. Steps advance only when the returned observables are
 * subscribed: moveToMeasureStep, then measureEmptyBottle (stores the empty reading), then
 * submitCalibration (takes a full reading and writes both values). attachView binds the service
 * and detachView unbinds it. While measuring, connection drops are published through
 * getConnectionChanges and start a reconnect loop.
 */
package com.pelritor.h2opal.ui.calibration

import com.jakewharton.rxrelay.BehaviorRelay
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.ui.BasePresenter
import com.pelritor.h2opal.ui.MvpView
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.ResourceHelper
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class CalibrationPresenter @Inject constructor(val preferences: AppPreferences,
                           val resourcesProvider: ResourceHelper,
                           private val serviceCommunicator: BluetoothServiceConnector,
                           private val tracker: AnalyticsTracker,
                           private val userManager: UserRepository,
                           private val navigator: Navigator) : BasePresenter<MvpView>() {

    /**
     * Step values go to getStepTitle through ResourceHelper.getCalibrationTitle.
     */
    companion object {
        val STEP_START = 0
        val STEP_MEASURE = 1
        val STEP_CONFIRM = 2
        val STEP_COMPLETE = 3
    }

    /**
     * Each value pushed here makes getBottleCapacityLabel recompute from capacityMl and metric;
     * being a BehaviorRelay, a late subscriber still gets the latest trigger.
     */
    private val capacityLabelTrigger: BehaviorRelay<Any> = BehaviorRelay.create()

    private var currentStep = STEP_START
    /**
     * Stays null until parseCapacityInput parses a number; submitCalibration unwraps it with !!,
     * so parsing must come first.
     */
    private var capacityMl: Int? = null
    /**
     * Set by measureEmptyBottle and also unwrapped with !! in submitCalibration.
     */
    private var emptyReading: Int? = null
    private var metric = false

    private var serviceSubscription: Subscription = Subscriptions.empty()
    private var connectionSubscription: Subscription = Subscriptions.empty()
    private var userSubscription: Subscription = Subscriptions.empty()

    override fun attachView(view: MvpView) {
        super.attachView(view)
        userSubscription = userManager.getUser().subscribe({ user ->
            metric = user.metricUnit
            // Refreshes the label once the user's unit preference arrives.
            capacityLabelTrigger.call(Any())
        }, {})
        // Seeds the relay so the label shows the default capacity before the user loads.
        capacityLabelTrigger.call(Any())

        serviceCommunicator.bind()
    }

    override fun detachView() {
        super.detachView()
        userSubscription.unsubscribe()
        unsubscribeFromServices()
        serviceCommunicator.unbind()
    }

    fun convertCapacity(newMetric: Boolean, capacity: String): Observable<String> {
        return Observable.fromCallable {
            val isMetric = capacity.contains("ml")

            // Switching metric here also changes how later input is parsed and how the label is
            // formatted.
            metric = newMetric

            when {
                isMetric && !newMetric -> {
                    // For example "500 ml" with newMetric false gives liters 0.5 before conversion
                    // to ounces.
                    val liters = takeFirstWord(capacity).toFloat() / 1000
                    String.format(Locale.US, "%.1f %s", ConversionUtils.litersToFluidOunces(liters), "oz")
                }

                !isMetric && newMetric -> {
                    val fluidOz = takeFirstWord(capacity).toFloat()
                    String.format(Locale.getDefault(), "%d %s", (ConversionUtils.fluidOuncesToLiters(fluidOz) * 1000).toInt(), "ml")
                }
                else ->
                    capacity
            }
        }
    }

    fun getUnitOptions(): Observable<Array<String>> {
        return Observable.just(resourcesProvider.getStringArray(R.array.units))
    }

    fun parseCapacityInput(capacityString: String): Observable<String> {
        return Observable.fromCallable {
            val symbol = if (metric) "ml" else "oz"


            // Only the text before the first space counts, so "250 ml" parses as "250".
            var number = takeFirstWord(capacityString)
            if (number.isEmpty()) {
                // Empty input yields just a space and the unit symbol, leaving capacityMl
                // unchanged.
                return@fromCallable String.format(Locale.getDefault(), " %s", symbol)
            }

            // Longer input is cut, e.g. metric "12345" becomes "123", stores capacityMl 123 and
            // returns "123 ml"; non-numeric text makes toInt or toFloat throw, which fromCallable
            // delivers as an error.
            val limit = if (metric) 3 else 4

            if (number.length > limit) {
                number = number.substring(0, limit)
            }
            if (metric) {
                capacityMl = number.toInt()
            } else {
                capacityMl = (ConversionUtils.fluidOuncesToLiters(number.toFloat()) * 1000).toInt()
            }
            String.format(Locale.getDefault(), "%s %s", number, symbol)
        }
    }

    fun moveToMeasureStep(): Observable<Boolean> {
        // Runs when this method is called, not when the result is subscribed; the step change
        // waits for subscription.
        subscribeConnectionChanges()
        return Observable.fromCallable<Boolean> {
            currentStep = STEP_MEASURE
            true
        }
    }

    fun getStepTitle(): Observable<CharSequence> {
        return Observable.just(resourcesProvider.getCalibrationTitle(currentStep))
    }

    fun getBottleCapacityLabel(): Observable<String> {
        return capacityLabelTrigger.map {
            val capacity = capacityMl ?: resourcesProvider.getInteger(R.integer.default_bottle_capacity)
            if (metric) {
                capacity.toString()
            } else {
                String.format(Locale.US, "%.1f", ConversionUtils.litersToFluidOunces(capacity / 1000f))
            }
        }
    }

    fun measureEmptyBottle(): Observable<Boolean> {
        // Tracked at call time, even if the result is never subscribed.
        tracker.trackCalibrateEmpty()
        return serviceCommunicator.getServiceObservable()
                .flatMap { it.calibrateWeightSensor(preferences.bottleAddresses.first()) }
                .take(1)
                .doOnNext {
                    // Only the first reading is kept, because of take(1); an error instead emits
                    // false and leaves the step unchanged.
                    emptyReading = it
                    currentStep = STEP_CONFIRM
                }
                .map { true }
                .onErrorReturn { false }

    }

    private fun subscribeConnectionChanges() {
        connectionSubscription.unsubscribe()
        // Emits true whenever the bottle becomes disconnected, false when it reconnects
        connectionSubscription = serviceCommunicator.getServiceObservable()
                .flatMap { it.observeConnectionState(preferences.bottleAddresses.first()) }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { lastConnected != it }
                .map {
                    // With lastConnected starting true, states true, true, false, true pass only
                    // false (emitted as true, starting a reconnect) and then true (emitted as
                    // false).
                    lastConnected = it
                    !it
                }
                .doOnNext {
                    if (it) {
                        connectService()
                    }
                }
                .onErrorReturn { false }
                .subscribe({ connectionChangeSubject.onNext(it) })
    }

    private fun unsubscribeFromServices() {
        connectionSubscription.unsubscribe()
        serviceSubscription.unsubscribe()
    }

    fun submitCalibration(): Observable<Boolean> {
        tracker.trackCalibrateFull()
        return serviceCommunicator.getServiceObservable()
                .flatMap { service ->
                    // the reading's session ends before the calibration is written, as in onboarding
                    service.calibrateWeightSensor(preferences.bottleAddresses.first()).take(1).observeOn(AndroidSchedulers.mainThread())
                            .flatMap { service.writeCalibration(preferences.bottleAddresses.first(), capacityMl!!, emptyReading!!, it) }
                }
                .map {
                    // Reached only after writeCalibration emits; any error in the reading or write
                    // yields false instead.
                    currentStep = STEP_COMPLETE
                    true
                }
                .onErrorReturn { false }
    }

    /**
     * Starts true so the first "connected" state is not reported as a change.
     */
    private var lastConnected = true
    /**
     * A BehaviorSubject, so a newly subscribed view immediately gets the last connection change.
     */
    private val connectionChangeSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    fun getConnectionChanges(): Observable<Boolean> {
        return connectionChangeSubject
    }

    // Keeps reconnecting to the bottle whenever the connection ends or fails
    private fun connectService() {
        // Drops any earlier attempt so only one connect subscription is live.
        serviceSubscription.unsubscribe()
        serviceSubscription = serviceCommunicator.getServiceObservable()
                .flatMap { it.connect(preferences.bottleAddresses.first()) }
                .subscribe({ }, {
                    Timber.e(it)
                    // Both an error and normal completion call this method again, which restarts
                    // the connect at once.
                    connectService()
                }, { connectService() })
    }

    /**
     * Returns the whole string when it has no space, and "" when it starts with one.
     */
    private fun takeFirstWord(s: String): String {
        val space = s.indexOf(" ")
        return if (space != -1) {
            s.substring(0, space)
        } else {
            s
        }
    }
}
