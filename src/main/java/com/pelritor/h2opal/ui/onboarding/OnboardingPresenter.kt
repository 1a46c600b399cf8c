/*
 * Drives the onboarding pages by keeping the current page index in step. advanceStep and
 * goToPreviousStep are the main ways it moves, with some jumps such as opening password reset.
 * Profile pages read one user snapshot, mutate it and write it back through userManager. Bottle
 * pages bind the background service lazily through binder(). Each long bottle operation keeps its
 * own Subscription, which is cancelled before a restart and in release(). Calibration is ordered:
 * the empty reading must be taken first, because the full step writes both readings.
 */
package com.pelritor.h2opal.ui.onboarding

import android.bluetooth.BluetoothDevice
import com.google.gson.Gson
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.business.network.entity.response.ApiErrorResponse
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.server_sync.SyncManager
import com.pelritor.h2opal.ui.BasePresenter
import com.pelritor.h2opal.ui.InputValidator
import com.pelritor.h2opal.ui.IntentExtras
import com.pelritor.h2opal.ui.MvpView
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.ResourceHelper
import com.pelritor.h2opal.ui.settings.WeightOptionsSelector
import com.pelritor.h2opal.ui.settings.PickedDate
import com.pelritor.h2opal.ui.settings.HeightOptionsSelector
import com.pelritor.h2opal.ui.settings.SetHeightAction
import com.pelritor.h2opal.ui.settings.SetWeightAction
import retrofit2.HttpException
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subjects.BehaviorSubject
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class OnboardingPresenter @Inject constructor(
        private val preferences: AppPreferences,
        private val resourcesProvider: ResourceHelper,
        private val navigator: Navigator,
        private val validator: InputValidator,
        private val calculator: CalorieCalculator,
        extras: IntentExtras,
        private val serviceCommunicator: BluetoothServiceConnector,
        private val networkRepository: H2oPalApi,
        private val tracker: AnalyticsTracker,
        private val userManager: UserRepository,
        syncManager: SyncManager) : BasePresenter<MvpView>() {

    companion object {
        // flipper pages, in layout order
        private const val LOGIN = 0
        private const val RESET_PASSWORD = 1
        private const val NAME = 2
        private const val GENDER = 3
        private const val BIRTHDAY = 4
        private const val DIMENSIONS = 5
        private const val ACTIVITY = 6
        private const val RESULT = 7
        private const val HAVE_BOTTLE = 8
        private const val PREPARE = 9
        private const val PICK = 10
        private const val PAIR = 11
        private const val CALIBRATE_EMPTY = 12
        private const val CALIBRATE_FULL = 13
        /**
         * The final page. completeDismissed splits it into a pending state and a dismissed state.
         */
        private const val STEPS = 14

        // page opened to connect a bottle later on
        val startStep = PREPARE.toLong()
    }

    /**
     * A negative index means a normal launch. Any other index is the first page, and
     * goToPreviousStep never goes below it.
     */
    private val startIndex = extras.getLong("index").toInt()
    /**
     * Users who are already logged in start at NAME.
     */
    private var step = if (startIndex >= 0) startIndex else if (userManager.isLoggedIn()) NAME else LOGIN
    private var completeDismissed = false
    private var device: BluetoothDevice? = null
    private var bound = false
    private var emptyReading = 0
    private val connectedDevice = BehaviorSubject.create<BluetoothDevice>()

    private var scanSubscription: Subscription = Subscriptions.empty()
    private var bondSubscription: Subscription = Subscriptions.empty()
    private var connectSubscription: Subscription = Subscriptions.empty()
    private var calibrateEmptySubscription: Subscription = Subscriptions.empty()
    private var calibrateFullSubscription: Subscription = Subscriptions.empty()

    override fun attachView(view: MvpView) {
        super.attachView(view)
        // Only a normal launch redirects home. A launch with an explicit index, such as startStep,
        // stays on its page.
        if (startIndex < 0 && userManager.isLoggedIn() && preferences.isOnboardingCompleted) {
            navigator.goHome()
        }
    }

    fun getCurrentStepIndex() = step

    fun isLoginStep() = step == LOGIN
    fun isNameStep() = step == NAME
    fun isGenderStep() = step == GENDER
    fun isBirthdayStep() = step == BIRTHDAY
    fun isDimensionsStep() = step == DIMENSIONS
    fun isActivityStep() = step == ACTIVITY
    fun isResultStep() = step == RESULT
    fun isHaveBottleStep() = step == HAVE_BOTTLE
    fun isPrepareStep() = step == PREPARE
    fun isPickStep() = step == PICK
    fun isPairStep() = step == PAIR
    fun isCalibrateEmptyStep() = step == CALIBRATE_EMPTY
    fun isCalibrateFullStep() = step == CALIBRATE_FULL
    fun isCompletePending() = step == STEPS && !completeDismissed
    fun isCompleteDismissed() = step == STEPS && completeDismissed

    fun dismissCompletion() {
        completeDismissed = true
    }

    fun advanceStep(): Observable<Any> {
        // the profile is complete once its daily intake was shown
        val saved = if (step == RESULT) userManager.getUser().take(1).flatMap { userManager.syncUser(it) } else Observable.just(true)
        // The step change happens on the main thread, and only when the caller subscribes.
        return saved.observeOn(AndroidSchedulers.mainThread()).map {
            step = when (step) {
                LOGIN -> NAME
                // An already-bonded bottle jumps from PICK to STEPS, skipping pairing and both
                // calibration pages.
                PICK -> if (device?.bondState == BluetoothDevice.BOND_BONDED) STEPS else PAIR
                else -> step + 1
            }
        }.map(EmptyObjectMapper)
    }

    /** Goes back one step; false when the activity should be left instead. */
    fun goToPreviousStep(): Boolean {
        // Traces: NAME, LOGIN and CALIBRATE_EMPTY give -1; HAVE_BOTTLE gives RESULT;
        // CALIBRATE_FULL gives CALIBRATE_EMPTY; PAIR and STEPS return to PICK.
        val previous = when (step) {
            RESET_PASSWORD -> LOGIN
            in GENDER..PICK, CALIBRATE_FULL -> step - 1
            PAIR, STEPS -> PICK
            else -> -1
        }
        // Example: with startIndex PREPARE (9), PICK can go back to PREPARE, but PREPARE cannot go
        // back to HAVE_BOTTLE (8).
        if (previous < 0 || previous < startIndex) {
            return false
        }
        step = previous
        // Going back always reopens STEPS as pending.
        completeDismissed = false
        return true
    }

    /**
     * Ignores whether the step moved.
     */
    fun previousStep() {
        goToPreviousStep()
    }

    fun skipCurrentStep() = finishSetup()

    fun skipCalibration() {
        tracker.trackSkipTrackerSetup()
        finishSetup()
    }

    fun finishSetup() {
        // Stores the picked bottle's address, if there is one, before marking onboarding complete.
        device?.let { preferences.addBottleAddress(it.address) }
        preferences.setOnboardingCompleted()
        navigator.goHome()
    }

    /**
     * step changes only when the caller subscribes.
     */
    fun openPasswordReset(): Observable<Any> = Observable.fromCallable { step = RESET_PASSWORD }.map(EmptyObjectMapper)

    fun isEmailValid(email: String): Observable<Boolean> = Observable.just(validator.isEmailValid(email))

    fun isPasswordNotEmpty(password: String): Observable<Boolean> = Observable.just(validator.isPasswordNotEmpty(password))

    fun isNameValid(name: String): Observable<Boolean> = Observable.just(validator.isNameValid(name))

    /**
     * Logs in with the credentials and stores the returned user. Errors are turned into (false,
     * message) pairs, so failures arrive as items rather than as error signals.
     */
    fun register(email: String, password: String): Observable<Pair<Boolean, String>> =
            networkRepository.login(email, password)
                    .doOnNext { userManager.setUser(it) }
                    .map(SuccessResultMapper)
                    .onErrorReturn { false to errorMessage(it) }
                    .observeOn(AndroidSchedulers.mainThread())

    fun loginWithFacebook(token: String): Observable<Pair<Boolean, String>> =
            networkRepository.loginWithFacebook(token)
                    .doOnNext { userManager.setUser(it) }
                    .map(SuccessResultMapper2)
                    .onErrorReturn { false to errorMessage(it) }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns to the LOGIN page only on success. The step change runs after observeOn, on the main
     * thread.
     */
    fun requestPasswordReset(email: String): Observable<Pair<Boolean, String>> =
            networkRepository.resetPassword(email)
                    .map(ConstantResultFunc(true to "Success"))
                    .onErrorReturn { false to errorMessage(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { if (it.first) step = LOGIN }

    // the backend explains a refusal in an ApiErrorResponse body
    private fun errorMessage(error: Throwable): String {
        Timber.e(error)
        // Non-HTTP errors and empty responses give a null body. Gson returns null for it, and the
        // fallback string is used.
        val body = (error as? HttpException)?.response()?.errorBody()?.string()
        val message = try {
            Gson().fromJson(body, ApiErrorResponse::class.java)?.message
        } catch (e: RuntimeException) {
            // Malformed JSON throws a runtime exception from Gson, which also leads to the
            // fallback string.
            null
        }
        return message ?: resourcesProvider.getString(R.string.unknown_authentication_error)
    }

    /**
     * Takes a single snapshot so that writing the user back cannot re-trigger the caller.
     */
    private fun user() = userManager.getUser().take(1)

    /**
     * The action must mutate the user in place, since it returns nothing. Nothing is saved until
     * the caller subscribes.
     */
    private fun updateUser(action: Action1<User>): Observable<User> =
            user().doOnNext(action).doOnNext { userManager.setUser(it) }

    val userName: Observable<String?>
        get() = user().map { it.name }

    fun saveName(name: String) = updateUser(SetNameAction(name))

    fun saveMale() = updateUser(SetMaleGender)

    fun saveFemale() = updateUser(SetFemaleGender)

    fun isMaleSelected(): Observable<Boolean> = user().map { MaleCheck(it) }

    fun isFemaleSelected(): Observable<Boolean> = user().map { FemaleCheck(it) }

    fun getGender(): Observable<String?> = user().map { it.gender }

    fun isGenderSet(): Observable<Boolean> = user().map(GenderSetFilter)

    val birthDate: Observable<PickedDate>
        get() = user().map(ToDateTime).map(DateFieldsMapper)

    fun setBirthDate(year: Int, month: Int, day: Int) = updateUser(SetDateAction(year, month, day))

    /**
     * Not limited to one emission, so the text follows every user the repository emits.
     * heightText, weightText and unitLabel behave the same way.
     */
    val birthDayText: Observable<String>
        get() = userManager.getUser().map(BirthDayTextMapper).observeOn(AndroidSchedulers.mainThread())

    val heightPosition: Observable<Pair<List<String>, Int>>
        get() = user().map { user ->
            val options = HeightOptionsSelector.call(user)
            // Parses each option back to centimetres and picks the one closest to the stored
            // height. For an imperial user at 180 cm, "5' 11\"" parses to 180, a distance of 0.
            options to options.indices.minBy { Math.abs(parseHeight(user, options[it]) - user.height) }
        }

    val weightPosition: Observable<Pair<List<String>, Int>>
        get() = user().map { user ->
            val options = WeightOptionsSelector.call(user)
            options to options.indices.minBy { Math.abs(parseWeight(user, options[it]) - user.weight) }
        }

    private fun parseHeight(user: User, option: String) =
            if (user.metricUnit) ConversionUtils.parseCentimeters(option) else ConversionUtils.parseFeetInches(option)

    private fun parseWeight(user: User, option: String) =
            if (user.metricUnit) ConversionUtils.parseKilograms(option) else ConversionUtils.parsePoundsToKg(option)

    /**
     * Rebuilds the option list from the user at save time, so the index must come from the list
     * for the same unit setting.
     */
    fun setHeight(index: Int) = updateUser(Action1 { SetHeightAction(HeightOptionsSelector.call(it)[index]).call(it) })

    fun setWeight(index: Int) = updateUser(Action1 { SetWeightAction(WeightOptionsSelector.call(it)[index]).call(it) })

    val unitNames: Observable<Array<String>>
        get() = Observable.just(arrayOf(resourcesProvider.getString(R.string.us_units), resourcesProvider.getString(R.string.metric)))

    /**
     * The index follows the unitNames order: 0 for US units, 1 for metric.
     */
    fun setUnitSystem(index: Int) = updateUser(SetMetricUnitAction(index))

    val heightText: Observable<String>
        get() = userManager.getUser().map {
            if (it.metricUnit) "%d %s".format(Locale.getDefault(), it.height, resourcesProvider.getString(R.string.centimeters))
            else ConversionUtils.formatFeetInches(it.height)
        }.observeOn(AndroidSchedulers.mainThread())

    val weightText: Observable<String>
        get() = userManager.getUser().map {
            if (it.metricUnit) "%d %s".format(Locale.getDefault(), it.weight, resourcesProvider.getString(R.string.kilograms))
            else ConversionUtils.formatPounds(it.weight)
        }.observeOn(AndroidSchedulers.mainThread())

    val unitLabel: Observable<String>
        get() = userManager.getUser().map {
            resourcesProvider.getString(if (it.metricUnit) R.string.metric else R.string.us_units)
        }.observeOn(AndroidSchedulers.mainThread())

    val selectedActivity: Observable<Int>
        get() = user().map { it.activity }

    /**
     * Activity levels are coded 1 to 4, from not active to very active.
     */
    fun isNotActive(activity: Int) = activity == 1
    fun isLightlyActive(activity: Int) = activity == 2
    fun isActive(activity: Int) = activity == 3
    fun isVeryActive(activity: Int) = activity == 4

    fun isActivitySelected(): Observable<Boolean> = user().map(ActivitySetFilter)

    fun setActivity(activity: Int) = updateUser(SetActivityAction(activity))

    /**
     * The calculator's values are formatted as liters. Example: 2.0 gives "2.00 l" for metric
     * users, or 2.0 × 33.814 = "67.6 oz" otherwise.
     */
    private fun volumeText(user: User, liters: Float): CharSequence =
            if (user.metricUnit) "%.2f l".format(Locale.getDefault(), liters)
            else "%.1f oz".format(Locale.getDefault(), ConversionUtils.litersToFluidOunces(liters))

    val intakeText: Observable<CharSequence>
        get() = user().map { volumeText(it, calculator.getAdjustedCalories(it)) }

    val activityIntakeText: Observable<CharSequence>
        get() = user().map { volumeText(it, calculator.getExerciseCalories(it)) }

    val weatherIntakeText: Observable<CharSequence>
        get() = user().map { volumeText(it, calculator.getBaseAdjustment()) }

    // the bottle service is bound from the bottle pages on
    fun bindBottleService() {
        // Earlier pages never bind; later ones bind through binder() on demand.
        if (step >= PREPARE) {
            binder()
        }
    }

    fun unbindBottleService() {
        // The bound flag keeps bind and unbind calls paired, so repeated unbinds are harmless.
        if (bound) {
            bound = false
            serviceCommunicator.unbind()
        }
    }

    /**
     * Cancels every bottle operation before unbinding the service they run on, then detaches the
     * view.
     */
    fun release() {
        cancelBonding()
        connectSubscription.unsubscribe()
        cancelCalibrateEmpty()
        cancelCalibrateFull()
        unbindBottleService()
        detachView()
    }

    /**
     * Binds at most once per bound period. take(1) hands back the current binder and completes.
     */
    private fun binder(): Observable<BackgroundService.LocalBinder> {
        if (!bound) {
            bound = true
            serviceCommunicator.bind()
        }
        return serviceCommunicator.getServiceObservable().take(1)
    }

    fun requestEnableBluetooth() = navigator.requestEnableBluetooth(Navigator.getRequestCode())

    fun scanForDevices(): Observable<DeviceState> {
        // A fresh subject for each scan. Errors are sent as a DeviceState with the message instead
        // of terminating, and a late subscriber still receives the latest state.
        val devices = BehaviorSubject.create<DeviceState>()
        scanSubscription.unsubscribe()
        scanSubscription = binder().flatMap(DeviceExtractor)
                .subscribe(DeviceEventEmitter(devices), Action1 { devices.onNext(DeviceState(false, error = it.message ?: it.toString())) })
        return devices.observeOn(AndroidSchedulers.mainThread())
    }

    fun onDeviceSelected(device: BluetoothDevice) {
        // Picking a bottle stops the scan.
        scanSubscription.unsubscribe()
        this.device = device
    }

    fun resetBottlePicker() {
        connectSubscription.unsubscribe()
        device = null
    }

    fun cancelBonding() {
        scanSubscription.unsubscribe()
        bondSubscription.unsubscribe()
    }

    fun observeBonding(): Observable<OnboardingResult> {
        // With no bottle picked, the result is an immediate negative answer.
        val device = device ?: return Observable.just(OnboardingResult(false, false))
        val result = BehaviorSubject.create<OnboardingResult>()
        bondSubscription.unsubscribe()
        bondSubscription = binder().flatMap { it.bond(device.address) }
                .map(BondResultMapper)
                .onErrorReturn(ErrorLogResultMapper)
                .subscribe(ForwardToSubject(result))
        // Only the first result is delivered. The bond keeps running in bondSubscription until
        // cancelBonding, even if the UI unsubscribes.
        return result.take(1).observeOn(AndroidSchedulers.mainThread())
    }

    fun connectDevice() {
        val device = device ?: return
        connectSubscription.unsubscribe()
        connectSubscription = binder().flatMap { ConnectDeviceFunc(it).call(device) }
                .subscribe(BooleanNoOpAction, ErrorLogger)
        // Emitted right away, before the connection completes, so isConnectionLost starts watching
        // this bottle.
        connectedDevice.onNext(device)
    }

    /** Emits true when the chosen bottle is lost, false when it is back. */
    fun isConnectionLost(): Observable<Boolean> = connectedDevice
            .switchMap { device -> binder().flatMap { BondStateFetcher(it).call(device) } }
            .map(BooleanSecondExtractor)
            .map { !it }
            .distinctUntilChanged()
            .onErrorReturn(AlwaysFalseErrorFilter)
            .observeOn(AndroidSchedulers.mainThread())

    fun observeCalibrateEmpty(): Observable<Pair<Boolean, Boolean>> {
        val device = device ?: return Observable.just(false to false)
        tracker.trackCalibrateEmpty()
        val result = BehaviorSubject.create<Pair<Boolean, Boolean>>()
        calibrateEmptySubscription.unsubscribe()
        // Keeps the raw empty reading for observeCalibrateFull. If this fails or is cancelled, the
        // previous value, initially 0, stays.
        calibrateEmptySubscription = binder().flatMap { it.calibrateWeightSensor(device.address) }
                .take(1)
                .doOnNext { emptyReading = it }
                .map(ConstantPairMapper)
                .onErrorReturn(TimeoutErrorMapper)
                .subscribe(ResultForwarder(result))
        return result.take(1).observeOn(AndroidSchedulers.mainThread())
    }

    fun cancelCalibrateEmpty() = calibrateEmptySubscription.unsubscribe()

    fun observeCalibrateFull(): Observable<Pair<Boolean, Boolean>> {
        val device = device ?: return Observable.just(false to false)
        tracker.trackCalibrateFull()
        // The full calibration always uses the default capacity from resources, not a measured
        // one.
        val capacity = resourcesProvider.getInteger(R.integer.default_bottle_capacity)
        val result = BehaviorSubject.create<Pair<Boolean, Boolean>>()
        calibrateFullSubscription.unsubscribe()
        // Takes one full reading, then writes the capacity, the stored emptyReading and this
        // reading. emptyReading is read at write time, so it is the latest empty result.
        calibrateFullSubscription = binder().flatMap { binder ->
            // the reading's session ends before the calibration is written
            binder.calibrateWeightSensor(device.address).take(1).observeOn(AndroidSchedulers.mainThread())
                    .flatMap { binder.writeCalibration(device.address, capacity, emptyReading, it) }
        }
                .map(ConstantPairMapper2)
                .onErrorReturn(TimeoutErrorMapper2)
                .subscribe(PairSubjectRelay(result))
        // Only the first outcome reaches the UI; cancelCalibrateFull stops the work itself.
        return result.take(1).observeOn(AndroidSchedulers.mainThread())
    }

    fun cancelCalibrateFull() = calibrateFullSubscription.unsubscribe()
}
