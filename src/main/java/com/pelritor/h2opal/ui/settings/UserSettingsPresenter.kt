/*
 * Backs a user settings screen: it turns the user record from UserRepository into display strings,
 * picker options and toggle states, and writes edits back. Every update method takes one snapshot
 * of the user with take(1), changes it in doOnNext and then hands it to syncUser, so each change
 * is made before the sync runs. Height and weight labels are rebuilt each time unitSubject emits,
 * and attachView emits once on every attach. Some updates also schedule or cancel alarms through
 * AlarmJobScheduler, and logout and tracker disconnect reset preferences, stop the background
 * service and cancel the periodic job.
 */
package com.pelritor.h2opal.ui.settings

import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.business.device.WellnessGroup
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.ui.BasePresenter
import com.pelritor.h2opal.ui.MvpView
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.ResourceHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.Subscriptions
import java.util.Locale
import javax.inject.Inject

/**
 * No method here calls the view; every operation returns an Observable, and the caller subscribes
 * and applies the result.
 */
class UserSettingsPresenter @Inject constructor(val preferences: AppPreferences, val resourcesProvider: ResourceHelper, val navigator: Navigator, val logger: LogSink, val networkRepository: H2oPalApi, private val serviceCommunicator: BluetoothServiceConnector, val scheduler: AlarmJobScheduler, private val tracker: AnalyticsTracker, val userManager: UserRepository, val databaseRepository: EntryDao): BasePresenter<MvpView>() {

    /**
     * Strings are resolved once, at construction, and listed in the same order as the activity
     * codes 1 to 4 that observeActivityLevel maps.
     */
    private val activityValues = arrayOf(resourcesProvider.getString(R.string.not_active), resourcesProvider.getString(R.string.lightly_active), resourcesProvider.getString(R.string.active), resourcesProvider.getString(R.string.very_active))
    /**
     * US units come first and metric second, the same two labels that observeUnitSystem chooses
     * between.
     */
    private val unitValues = arrayOf(resourcesProvider.getString(R.string.us_units), resourcesProvider.getString(R.string.metric))
    /**
     * A BehaviorSubject replays its latest value, so height and weight streams subscribed after an
     * attach still receive the most recent tick.
     */
    private val unitSubject = BehaviorSubject.create<Any>()
    private var subscription = Subscriptions.empty()

    override fun attachView(view: MvpView) {
        super.attachView(view)
        subscription = unitSubject.subscribe()
        // Each attach emits a new tick, and every existing height or weight subscriber then starts
        // another getUser stream inside its flatMap.
        unitSubject.onNext(Any())
    }

    override fun detachView() {
        super.detachView()
        subscription.unsubscribe()
        // Resetting to an empty subscription means the field never holds one that has already been
        // unsubscribed.
        subscription = Subscriptions.empty()
    }

    fun startServiceCommunication() = serviceCommunicator.bind()

    fun stopServiceCommunication() = serviceCommunicator.unbind()

    fun observeUserName() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map({ it.name })

    fun observeBirthDate() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map<String>(BirthDayFormatter)

    /**
     * Any gender value other than exactly "male", including null or a different case, shows the
     * female label.
     */
    fun observeGender() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map { if (it.gender == "male") resourcesProvider.getString(R.string.male) else resourcesProvider.getString(R.string.female) }

    /**
     * For a metric user with height 180 the label is 180 followed by the centimeters resource
     * string, using the default locale; otherwise ConversionUtils builds the feet and inches
     * label.
     */
    fun observeHeight() = unitSubject.flatMap {
        userManager.getUser()
    }.observeOn(AndroidSchedulers.mainThread()).map {
        if (it.metricUnit) {
            "%d %s".format(Locale.getDefault(), it.height, resourcesProvider.getString(R.string.centimeters))
        } else {
            ConversionUtils.formatFeetInches(it.height)
        }
    }

    fun observeWeight() = unitSubject.flatMap {
        userManager.getUser()
    }.observeOn(AndroidSchedulers.mainThread()).map {
        if (it.metricUnit) {
            "%d %s".format(Locale.getDefault(), it.weight, resourcesProvider.getString(R.string.kilograms))
        } else {
            ConversionUtils.formatPounds(it.weight)
        }
    }

    fun observeUnitSystem() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map { if (it.metricUnit) resourcesProvider.getString(R.string.metric) else resourcesProvider.getString(R.string.us_units) }

    fun observeActivityLevel() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map({
        // A code outside 1 to 4 throws, which ends the stream with onError, so no later user
        // updates reach the subscriber.
        when (it.activity) {
            1 -> resourcesProvider.getString(R.string.not_active)
            2 -> resourcesProvider.getString(R.string.lightly_active)
            3 -> resourcesProvider.getString(R.string.active)
            4 -> resourcesProvider.getString(R.string.very_active)
            else -> throw IllegalStateException("Unknown activity value")
        }
    })

    fun observeDayStartHour() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map<String>(StartHourFormatter)

    fun observeDayEndHour() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map<String>(EndHourFormatter)

    fun observeMorningNotification() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map({ (it.notificationSettings.generateMorningNotification) })

    fun observeMonitorDailyGoal() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map({ (it.notificationSettings.monitorDailyGoal) })

    fun observeAchievementNotifications() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map({ it.notificationSettings.showLevelAndAchievementNotifications })

    fun observeDailyGoalPercent() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map<String>(PercentFormatter)

    fun observeFitbitConnected() = userManager.getUser().observeOn(AndroidSchedulers.mainThread()).map({ it.fitBitConnected })

    /**
     * The mapping runs before observeOn, so it runs on the upstream thread. The custom goal is in
     * liters: a metric goal of 2.5 formats the summary with 2.5 and "l", while a US goal is first
     * converted with litersToFluidOunces and paired with "oz".
     */
    fun observeSmartDailyGoalSummary() = userManager.getUser().map {
            val customGoal = it.customDailyGoal
            if (customGoal != null) {
                val summary = resourcesProvider.getString(R.string.smart_daily_goal_set_summary)
                if (it.metricUnit) {
                    summary.format(customGoal, "l")
                } else {
                    val goalOunces = ConversionUtils.litersToFluidOunces(customGoal)
                    summary.format(goalOunces, "oz")
                }
            } else {
                resourcesProvider.getString(R.string.smart_daily_goal_summary)
            }
        }.observeOn(AndroidSchedulers.mainThread())

    /**
     * With take(1) the stream completes after the first user, so later changes are not reported.
     */
    fun hasWellnessGroup() = userManager.getUser().take(1).map<Boolean>(HasWellnessGroupSelector).observeOn(AndroidSchedulers.mainThread())

    fun observeWellnessGroup() = userManager.getUser().map<WellnessGroup?>(FirstWellnessGroupSelector).observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits true when no custom goal is stored, so the smart goal counts as on whenever
     * customDailyGoal is null.
     */
    fun observeSmartDailyGoal() = userManager.getUser().map { it.customDailyGoal == null }.observeOn(AndroidSchedulers.mainThread())

    /**
     * This is a one-shot value for prefilling a dialog; it has no observeOn, so it arrives on the
     * upstream thread, and a null name becomes an empty string.
     */
    fun observeInitialName() = userManager.getUser().take(1).map({ it.name ?: "" })

    /**
     * The stored birthDay goes through DateTimeFactory and then DateValueMapper to become the
     * PickedDate that seeds the picker.
     */
    fun observeDefaultBirthDate() = userManager.getUser().take(1).map({ it.birthDay }).map(DateTimeFactory).map<PickedDate>(DateValueMapper)

    fun observeGenderOptions() = userManager.getUser().take(1).map {
        arrayOf(resourcesProvider.getString(R.string.male), resourcesProvider.getString(R.string.female))
    }

    fun observeWeightOptions() = userManager.getUser().take(1).map<List<String>>(WeightOptionsSelector)

    fun observeHeightOptions() = userManager.getUser().take(1).map<List<String>>(HeightOptionsSelector)

    /**
     * Each call emits the same array instance, built at construction.
     */
    fun getActivityLevelOptions(): Observable<Array<String>> {
        return Observable.just(activityValues)
    }

    fun getUnitOptions(): Observable<Array<String>> {
        return Observable.just(unitValues)
    }

    /**
     * The side effects run only when logout emits true, and they run before clearData is
     * subscribed, so the app restart is requested before the data is cleared. A false result skips
     * everything and passes through as false.
     */
    fun logout(): Observable<Boolean> = userManager.logout().doOnNext {
            if (it) {
                preferences.setBottleSettings(true)
                navigator.stopBackgroundService()
                navigator.restartApp()

                scheduler.cancelFirstAlarm()
                scheduler.cancelSecondAlarm()
                scheduler.cancelPeriodicJob()
            }
        }.flatMap { if (it) databaseRepository.clearData() else Observable.just(false) }

    fun sendErrorReport(): Observable<Any> {
        // fromCallable defers sendReport until someone subscribes, and runs it again for each
        // subscriber.
        return Observable.fromCallable({
            navigator.sendReport(logger)
        })
    }

    fun observeDayStartTime() = userManager.getUser().take(1).map<Pair<Int, Int>>(StartHourPairMapper)

    fun observeDayEndTime() = userManager.getUser().take(1).map<Pair<Int, Int>>(EndHourPairMapper)

    /**
     * This is the pattern every update follows: take the first user, mutate it in place, then emit
     * whatever Boolean syncUser returns. Without take(1), each later user emission would repeat
     * the mutation and the sync.
     */
    fun updateName(name: String): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetNameAction(name)).flatMap { userManager.syncUser(it) }

    fun updateGender(gender: Int): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetGenderAction(gender)).flatMap { userManager.syncUser(it) }

    fun updateWeight(weight: String): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetWeightAction(weight)).flatMap { userManager.syncUser(it) }

    fun updateHeight(height: String): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetHeightAction(height)).flatMap { userManager.syncUser(it) }

    fun updateActivityLevel(activityLevel: Int): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetActivityAction(activityLevel)).flatMap { userManager.syncUser(it) }

    fun updateUnitSystem(unitSystem: Int): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetMetricUnitAction(unitSystem)).flatMap { userManager.syncUser(it) }

    /**
     * The hour is set before scheduling, so each alarm is scheduled with the new hour. Only the
     * alarms whose notification is switched on are rescheduled.
     */
    fun updateDayStartHour(dayStartHour: Int): Observable<Boolean> = userManager.getUser().take(1).doOnNext {
            it.dayStartHour = dayStartHour
            if (it.notificationSettings.generateMorningNotification) {
                scheduler.scheduleFirstAlarm(it)
            }
            if (it.notificationSettings.monitorDailyGoal) {
                scheduler.scheduleSecondAlarm(it)
            }
        }.flatMap { userManager.syncUser(it) }

    fun updateDayEndHour(dayEndHour: Int): Observable<Boolean> = userManager.getUser().take(1).doOnNext {
            it.dayEndHour = dayEndHour
            if (it.notificationSettings.generateMorningNotification) {
                scheduler.scheduleFirstAlarm(it)
            }
            if (it.notificationSettings.monitorDailyGoal) {
                scheduler.scheduleSecondAlarm(it)
            }
        }.flatMap { userManager.syncUser(it) }

    fun updateBirthDate(year: Int, month: Int, day: Int): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetBirthDayAction(year, month, day)).flatMap { userManager.syncUser(it) }

    /**
     * Any manual toggle sets preset to "Custom". Turning it on schedules the first alarm, and
     * turning it off cancels it.
     */
    fun updateGoalEnabled(isGoalNotificationsEnabled: Boolean): Observable<Boolean> = userManager.getUser().take(1).doOnNext {
            it.notificationSettings.generateMorningNotification = isGoalNotificationsEnabled
            it.notificationSettings.preset = "Custom"
            if (isGoalNotificationsEnabled) {
                scheduler.scheduleFirstAlarm(it)
            } else {
                scheduler.cancelFirstAlarm()
            }
        }.flatMap { userManager.syncUser(it) }

    fun updateMonitorEnabled(isMonitorNotificationsEnabled: Boolean): Observable<Boolean> = userManager.getUser().take(1).doOnNext {
            it.notificationSettings.monitorDailyGoal = isMonitorNotificationsEnabled
            it.notificationSettings.preset = "Custom"
            if (isMonitorNotificationsEnabled) {
                scheduler.scheduleSecondAlarm(it)
            } else {
                scheduler.cancelSecondAlarm()
            }
        }.flatMap { userManager.syncUser(it) }

    fun updateAchievementNotifications(enabled: Boolean): Observable<Boolean> = userManager.getUser().take(1).doOnNext(SetAchievementNotificationsAction(enabled)).flatMap { userManager.syncUser(it) }

    fun getBaselineItems(): Observable<Array<String>> {
        return Observable.just(resourcesProvider.getStringArray(R.array.baseline_items))
    }

    /**
     * Progress maps to liters as 0.5 + progress × 0.1, so 0 gives 0.5 and 15 gives about 2.0.
     * These are the same steps as the option list built in updateSmartDailyGoal.
     */
    fun updateSmartGoal(progress: Int) = userManager.getUser().take(1).doOnNext(SetCustomDailyGoalAction(0.5f + progress * 0.1f)).flatMap { userManager.syncUser(it) }

    fun updateBaseline(baseline: Int) = userManager.getUser().take(1).doOnNext(SetBaselineAction(baseline)).flatMap { userManager.syncUser(it) }

    /**
     * Emits the current connection flag. Only when it is false does this open the Fitbit flow, and
     * the caller still receives false.
     */
    fun connectFitbit() = userManager.getUser().take(1).map({ it.fitBitConnected }).doOnNext {
        if (!it) {
            navigator.goFitbit()
        }
    }

    /**
     * If the API returns false, the filter drops it and the stream completes without a sync. On
     * success the flag is cleared and synced. Any error along the chain becomes false.
     */
    fun disconnectFitbit() = networkRepository.disconnectFitbit().filter { it }.flatMap { userManager.getUser() }.take(1).doOnNext { it.fitBitConnected = false }.flatMap { userManager.syncUser(it) }.onErrorReturn {
        false
    }

    /**
     * The preference resets, service stop and job cancel all run at subscription time.
     * isTrackerConnected is called afterwards inside flatMap, so it reads hasBottles after
     * clearBottleAddresses.
     */
    fun disconnectTracker() = Observable.fromCallable {
        preferences.setBottleSettings(true)
        preferences.clearBottleAddresses()

        navigator.stopBackgroundService()

        scheduler.cancelPeriodicJob()
    }.flatMap { isTrackerConnected() }

    /**
     * hasBottles is read when this method is called, not when the Observable is subscribed, so
     * resubscribing repeats the old value.
     */
    fun isTrackerConnected() = Observable.just(preferences.hasBottles)

    /**
     * There are three cases. Enabling while a custom goal exists clears it and syncs. Enabling
     * with no custom goal, or disabling while a custom goal exists, emits an empty array.
     * Disabling with no custom goal builds the picker options. All results then pass through
     * NonEmptyArrayFilter.
     */
    fun updateSmartDailyGoal(smartDailyGoalEnabled: Boolean) = userManager.getUser().take(1).flatMap {
        if (smartDailyGoalEnabled || it.customDailyGoal != null) {
            if (smartDailyGoalEnabled && it.customDailyGoal != null) {
                it.customDailyGoal = null
                userManager.syncUser(it).map(EmptyArrayMapper)
            } else {
                Observable.just(arrayOf<String>())
            }
        } else {
            val goalOptions = mutableListOf<String>()
            // The loop runs from 0.5 up to below 10 in steps of 0.1, giving about 95 entries. The
            // float steps line up with progress indices in updateSmartGoal.
            var goal = 0.5f
            while (goal < 10f) {
                when {
                    // format without an explicit locale uses the default locale, so the decimal
                    // separator can be a comma.
                    it.metricUnit -> goalOptions.add("%.1f l".format(goal))
                    else -> {
                        val ounces = ConversionUtils.litersToFluidOunces(goal)
                        goalOptions.add("%.1f oz".format(ounces))
                    }
                }
                goal += 0.1f
            }
            Observable.just(goalOptions.toTypedArray())
        }
    }.filter(NonEmptyArrayFilter)


    /**
     * After the join request, checkUser reloads the user so that observers can see the new group,
     * and the result is delivered on the main thread.
     */
    fun joinWellnessGroup(email: String) = networkRepository.joinWellnessGroup(email).flatMap { userManager.checkUser() }.observeOn(AndroidSchedulers.mainThread())

    /**
     * The current user's id is sent as a string along with the group id, and then the user is
     * reloaded through checkUser.
     */
    fun leaveWellnessGroup(id: Long) = userManager.getUser().take(1).flatMap { user -> networkRepository.leaveWellnessGroup(id, user.id.toString()) }.flatMap { userManager.checkUser() }.observeOn(AndroidSchedulers.mainThread())

}
