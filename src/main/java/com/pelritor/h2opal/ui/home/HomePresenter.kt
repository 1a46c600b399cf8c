/*
 * Coordinates the home screen's pages: it binds the Bluetooth service, schedules alarms and jobs,
 * turns water-slider gestures into saved manual entries, and renders the profile, overview and
 * entries pages from the user and the entry database. Each page renders through a relay that
 * flatMaps to the user. A matching counter, raised by attachView and by that page's create
 * callback, lets the render through only at 2, so it waits for both events in either order.
 * Long-lived database streams sit in separate subscription fields so a re-render replaces the
 * earlier stream. detachView releases them all and lowers the counters it raised.
 */
package com.pelritor.h2opal.ui.home

import android.net.Uri
import android.text.format.DateUtils
import com.pushtorefresh.storio.sqlite.Changes
import com.jakewharton.rxrelay.BehaviorRelay
import com.pelritor.h2opal.R
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.ConversionUtils.fluidOuncesToLiters
import com.pelritor.h2opal.ConversionUtils.litersToFluidOunces
import com.pelritor.h2opal.b.LogSink
import javax.inject.Inject
import com.pelritor.h2opal.notifications.NotificationChannels
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import com.pelritor.h2opal.server_sync.SyncManager
import com.pelritor.h2opal.ConversionUtils.takeFirstOperator
import com.pelritor.h2opal.ConversionUtils.todayNoonMillis
import com.pelritor.h2opal.ui.BasePresenter
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.ResourceHelper
import com.pelritor.h2opal.ui.home.di.ActivityScope
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import rx.Observable
import rx.android.schedulers.AndroidSchedulers.mainThread
import rx.schedulers.Schedulers.io
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import timber.log.Timber
import java.io.File
import java.util.Locale
import java.util.concurrent.Callable

@ActivityScope
class HomePresenter @Inject constructor(
    val preferences: AppPreferences,
    val scheduler: AlarmJobScheduler,
    private val navigator: Navigator,
    val resourcesProvider: ResourceHelper,
    val intakeCalculator: CalorieCalculator,
    val databaseRepository: EntryDao,
    private val serviceCommunicator: BluetoothServiceConnector,
    val networkRepository: H2oPalApi,
    private val tracker: AnalyticsTracker,
    val userManager: UserRepository,
    private val syncManager: SyncManager,
    val notificationManager: NotificationChannels,
    val logger: LogSink
) : BasePresenter<HomeView>() {
    /**
     * Litres waiting to be saved, set by onSliderMoved while the slider is pulled below zero.
     * onSliderReleased saves it only when it is positive, and both methods reset it to 0.
     */
    private var pendingAmount = 0.0f
    private var outputFileUri: Uri? = null
    private var outputFile: File? = null
    /**
     * The counters go from 0 to 1 on attachView or on the page's create callback, and reach 2 once
     * both have happened. The destroy callbacks and detachView lower them again, so the render
     * filter passes only while both are live.
     */
    private var bottleCount = 0
    private var glassCount = 0
    private var stepCount = 0
    /**
     * Counts advanceTutorial calls. It is only ever incremented, so every call after the seventh
     * runs the completion branch again.
     */
    private var tutorialStep = 0

    /**
     * Metric slider maximum: the amount a pull of the full goal height maps to, before rounding
     * down to 50 ml steps.
     */
    private val maxIntakeMl = 800.0f
    /**
     * Imperial counterpart of maxIntakeMl in fluid ounces, rounded down to whole ounces.
     */
    private val minIntakeOz = 15.0f


    /**
     * Uses clear() rather than unsubscribe() in detachView, because an unsubscribed
     * CompositeSubscription drops anything added later and the next attachView would render
     * nothing.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Each field holds one replaceable stream. The code unsubscribes the old value before
     * assigning a new one, and detachView resets it to an empty subscription.
     */
    private var connectionSubscription = Subscriptions.empty()
    private var userSubscription = Subscriptions.empty()
    private var restTimeSubscription = Subscriptions.empty()
    private var intakeSubscription = Subscriptions.empty()
    private var historySubscription = Subscriptions.empty()
    private var goalSubscription = Subscriptions.empty()

    /**
     * Each relay emission triggers a fresh user lookup. The page count is read from the field when
     * the user arrives, not from the emitted value.
     */
    private val bottleRelay = BehaviorRelay.create<Int>()
    private val glassRelay = BehaviorRelay.create<Int>()
    private val stepRelay = BehaviorRelay.create<Int>()


    /**
     * The relay subscriptions are added before the counters rise and the relays fire, so the
     * emission from this call is seen. If the page was created first, its count goes from 1 to 2
     * here and the page renders immediately.
     */
    override fun attachView(view: HomeView) {
        super.attachView(view)
        // bottleRelay drives renderUser for the profile page. glassRelay drives updateRestTime for
        // the overview, and stepRelay drives renderStep for the entries page.
        subscriptions.add(bottleRelay
            .flatMap { userManager.getUser() }
            .filter { bottleCount == 2 }
            .observeOn(mainThread())
            .subscribe(this::renderUser, { Timber.e(it) })
        )
        subscriptions.add(glassRelay
            .flatMap { userManager.getUser() }
            .filter { glassCount == 2 }
            .observeOn(mainThread())
            .subscribe(this::updateRestTime, { Timber.e(it) })
        )
        subscriptions.add(stepRelay
            .flatMap { userManager.getUser() }
            .filter { stepCount == 2 }
            .observeOn(mainThread())
            .subscribe(this::renderStep, { Timber.e(it) })
        )
        // Only the first user emission is used to schedule the morning and daily-goal alarms, each
        // gated by its own notification setting.
        userManager.getUser().take(1).subscribe({ user ->
            if (user.notificationSettings.generateMorningNotification) {
                scheduler.scheduleFirstAlarm(user)
            }

            if (user.notificationSettings.monitorDailyGoal) {
                scheduler.scheduleSecondAlarm(user)
            }
        }, { Timber.e(it) })

        // serviceCommunicator.unbind in detachView balances this bind.
        serviceCommunicator.bind()
        // These increments are matched by the decrements in detachView, which keeps each counter
        // at 1 per live view or page.
        bottleCount++
        glassCount++
        stepCount++
        bottleRelay.call(bottleCount)
        glassRelay.call(glassCount)
        stepRelay.call(stepCount)

        view.setBottleIconVisible(preferences.hasBottles)

        // Unsubscribes first so a repeated attach never leaves two connection streams running. For
        // every service binder the stream checks each stored bottle address through
        // DeviceConnectionCheck and forwards each result to the view.
        connectionSubscription.unsubscribe()
        connectionSubscription = serviceCommunicator.getServiceObservable()
            .flatMap { serviceBinder ->
                Observable.from(preferences.bottleAddresses)
                    .flatMap(DeviceConnectionCheck(serviceBinder))
            }
            .observeOn(mainThread())
            .subscribe(
                { connected ->
                    logger.logMessage(
                        HomePresenter::class.java.simpleName,
                        "Connection change event home"
                    )
                    view.setBottleConnected(connected)
                }, {})

        // The background service is started here on every attach, without the hasBottles check
        // that startBackgroundService applies.
        navigator.startBackgroundService()
        scheduler.schedulePeriodicJob()
    }

    /**
     * Tears down in the reverse sense of attachView. Each field is reset to an empty subscription
     * so the unsubscribe in the next render is a harmless no-op.
     */
    override fun detachView() {
        super.detachView()
        subscriptions.clear()
        restTimeSubscription.unsubscribe()
        restTimeSubscription = Subscriptions.empty()
        historySubscription.unsubscribe()
        historySubscription = Subscriptions.empty()
        goalSubscription.unsubscribe()
        goalSubscription = Subscriptions.empty()
        userSubscription.unsubscribe()
        userSubscription = Subscriptions.empty()
        intakeSubscription.unsubscribe()
        intakeSubscription = Subscriptions.empty()
        connectionSubscription.unsubscribe()
        connectionSubscription = Subscriptions.empty()
        serviceCommunicator.unbind()
        // Undoes the increments from attachView, so a page that is still created stays at 1 and
        // waits for the next attach.
        bottleCount--
        glassCount--
        stepCount--
    }

    /**
     * The checkUser call is not held anywhere. The goal download runs on io and is added to
     * subscriptions, so detachView clears it.
     */
    fun startSync() {
        userManager.checkUser().take(1).subscribe()
        subscriptions.add(syncManager.downloadAllDailyGoals()
            .subscribeOn(io())
            .subscribe({}, { Timber.e(it) }))
    }

    /**
     * Removes the entry keyed by today's noon timestamp and schedules a network job only after the
     * delete succeeds.
     */
    fun clearToday() {
        databaseRepository.deleteEntry(todayNoonMillis())
            .subscribeOn(io()).observeOn(mainThread())
            .subscribe({ scheduler.scheduleNetworkJob() }, { Timber.e(it) })
    }

    fun confirmDeleteEntry(entry: Entry) {
        view.showDeleteEntryDialog(entry)
    }

    fun deleteEntry(entry: Entry) {
        databaseRepository.putEntry(entry).subscribeOn(io())
            .observeOn(mainThread())
            .subscribe({ scheduler.scheduleNetworkJob() }, { Timber.e(it) })
    }

    /**
     * Records one manual entry. The timestamp is UTC now, and dailyGoalId is today's noon value,
     * which groups the entry with the day used by the total queries.
     */
    private fun saveIntake(intake: Float) {
        val now = DateTime.now(DateTimeZone.UTC).millis
        tracker.trackWaterEntry(intake, now, AnalyticsTracker.getMode())

        val noonInMillis = todayNoonMillis()
        val entryCreate = Entry.FACTORY.create(
            intake,
            now,
            TrackingSource.MANUAL,
            dailyGoalId = noonInMillis
        )
        // Inserts first, then reads one user on io and handles the result on the main thread. The
        // network job is scheduled after the insert. The notification is shown unless the user or
        // its settings is null or the flag is false, because the elvis operator defaults to true.
        databaseRepository.insertEntry(entryCreate)
            .flatMap { userManager.getUser() }
            .subscribeOn(io())
            .observeOn(mainThread())
            .take(1)
            .subscribe({ user ->
                scheduler.scheduleNetworkJob()
                if ((user?.notificationSettings?.showLevelAndAchievementNotifications ?: true)) {
                    notificationManager.showGoalAchievedNotification()
                }
            }, { Timber.e(it) })
    }

    fun showMainPage() {
        view.showMainPage()
    }

    fun showProfilePage() {
        view.showProfilePage()
    }

    fun showAchievementsPage() {
        view.showAchievementsPage()
    }

    fun startTutorial() {
        view.startTutorial()
    }

    /**
     * Increments before the when, so the first call shows step 1. Calls 1 to 4 show a message and
     * spotlight one widget. Calls 5 and 6 clear the spotlight and build the text from the step
     * number. Call 7 shows a plain message.
     */
    fun advanceTutorial() {
        tutorialStep++
        when (tutorialStep) {
            1 -> view.showMessage(resourcesProvider.getString(R.string.tutorial_2))
            2 -> {
                view.showMessage(resourcesProvider.getString(R.string.tutorial_3))
                view.spotlightIntakeIndicator()
            }
            3 -> {
                view.showMessage(resourcesProvider.getString(R.string.tutorial_4))
                view.spotlightCurrentIntake()
            }
            4 -> {
                view.showMessage(resourcesProvider.getString(R.string.tutorial_5))
                view.spotlightWaterSlider()
            }
            5, 6 -> {
                view.clearSpotlight()
                view.showMessage(resourcesProvider.buildTutorialText(tutorialStep))
            }
            7 -> view.showMessage(resourcesProvider.getString(R.string.tutorial_8))
            else -> {
                // Runs for any step above 7: it marks the tutorial done, hides it and re-enables
                // paging.
                preferences.setTutorialCompleted(true)
                view.hideTutorial()
                view.enablePaging()
            }
        }
    }

    fun showEntriesPage() {
        view.showEntriesPage()
    }

    fun goSettings() {
        navigator.goSettings()
    }

    /**
     * Three cases by slider progress. Above the touch slop, it offers undo with nothing pending.
     * Between 0 and the slop, it disables the drink button. At 0 or below, it computes an amount
     * from how far below zero the slider sits relative to the goal.
     */
    fun onSliderMoved() {
        val progress = view.getIntakeProgress()
        val target = view.getIntakeGoal()
        if (progress > resourcesProvider.getTouchSlop()) {
            pendingAmount = 0.0f
            view.setDrinkEnabled(resourcesProvider.getString(R.string.undo), true)
        } else if (progress > 0) {
            pendingAmount = 0.0f
            view.setDrinkEnabled(null, false)
        } else {
            // The amount is set asynchronously when the user arrives. A release before then still
            // sees the previous pendingAmount.
            userManager.getUser()
                .compose(takeFirstOperator())
                .observeOn(mainThread())
                .subscribe({ user ->
                    if (user.metricUnit) {
                        // A pull equal to the whole goal, progress = -target, gives 1 - 0 = 1, so
                        // actual is 800 ml.
                        val actual = maxIntakeMl * (1 - (target + progress) / target)
                        // Truncates to a 50 ml step. For example, 296 ml becomes 296 - 46 = 250,
                        // stored as 0.25 l.
                        val rounded = actual - actual % 50
                        pendingAmount = rounded / 1000.0f
                        view.setDrinkEnabled(String.format(Locale.getDefault(), "%.0f ml", rounded), false)
                    } else {
                        // Same shape in ounces. The remainder by 1 drops the fraction, so 7.8 oz
                        // becomes 7 oz before conversion to litres.
                        val actual = minIntakeOz * (1 - (target + progress) / target)
                        val rounded = actual - actual % 1
                        pendingAmount = fluidOuncesToLiters(rounded)
                        view.setDrinkEnabled(String.format(Locale.getDefault(), "%.0f oz", rounded), false)
                    }
                }, { Timber.e(it) })
        }
    }

    /**
     * Clears pendingAmount before saving, so a second release cannot record the same amount twice.
     * With nothing pending, a release above the touch slop asks about undo instead.
     */
    fun onSliderReleased() {
        if (pendingAmount > 0) {
            val amount = pendingAmount
            pendingAmount = 0.0f
            saveIntake(amount)
        } else if (view.getIntakeProgress() > resourcesProvider.getTouchSlop()) {
            view.showUndoDialog()
        }
    }

    fun menuPageCreated() {
        view.showOverview()
    }

    fun onNewIntent() {
        view.showMainPage()
    }

    fun requestEnableBluetooth() {
        navigator.requestEnableBluetooth(Navigator.getRequestCode())
    }

    /**
     * Emits true once and completes when bottles are stored. Otherwise it completes without
     * emitting.
     */
    fun bottlesPaired(): Observable<Boolean> {
        return Observable.just(preferences.hasBottles)
            .filter { hasConnected -> hasConnected }
    }

    /**
     * Names the file after the current millis in the external cache dir. It keeps both the file
     * and its Uri, because uploadProfileImage(null) reuses them; calling that first on a fresh
     * presenter hits the non-null assertions.
     */
    fun pickProfileImage() {
        val name = System.currentTimeMillis().toString() + ".jpeg"
        outputFile = File(resourcesProvider.getExternalCacheDir(), name)
        outputFileUri = Uri.fromFile(outputFile)
        view.openImagePicker(outputFileUri!!)
    }

    /**
     * The create callbacks raise their page's counter and fire its relay. The page renders only if
     * the view is already attached, which makes the count 2.
     */
    fun profilePageCreated() {
        bottleCount++
        bottleRelay.call(bottleCount)
    }

    fun entriesPageCreated() {
        stepCount++
        stepRelay.call(stepCount)
    }

    fun achievementsPageCreated() {
    }

    fun overviewPageCreated() {
        glassCount++
        glassRelay.call(glassCount)
    }

    /**
     * The destroy callbacks only lower the counter. They do not unsubscribe streams the page
     * started.
     */
    fun overviewPageDestroyed() {
        glassCount--
    }

    fun entriesPageDestroyed() {
        stepCount--
    }

    fun profilePageDestroyed() {
        bottleCount--
    }

    fun startBackgroundService() {
        if (preferences.hasBottles) {
            navigator.startBackgroundService()
        }
    }

    fun goTracker() {
        navigator.goTracker()
    }

    /**
     * Uses a minimum resolution of one day, so the text never drops to hours or minutes. The
     * abbreviation flag shortens month and weekday names.
     */
    fun relativeTime(entry: Entry): String {
        return DateUtils.getRelativeTimeSpanString(
            entry.timestamp, DateTime.now(DateTimeZone.UTC).millis,
            DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL
        ).toString()
    }

    /**
     * The formatter has no zone set, so Joda prints the timestamp in the default zone as 24-hour
     * time.
     */
    fun formatTime(entry: Entry): String {
        return DateTimeFormat.forPattern("HH:mm").print(entry.timestamp)
    }

    /**
     * Any source other than MANUAL is labelled auto.
     */
    fun sourceLabel(entry: Entry): String {
        return resourcesProvider.getString(
            if (entry.type == TrackingSource.MANUAL) {
                R.string.manual
            } else {
                R.string.auto
            }
        )
    }

    /**
     * Formats the entry with DrinkAmountFormatter against the user from the stream composed with
     * takeFirstOperator, delivered on the main thread.
     */
    fun drinkAmountText(entry: Entry): Observable<String> {
        return userManager.getUser()
            .compose(takeFirstOperator())
            .observeOn(mainThread())
            .map(DrinkAmountFormatter(entry))
    }

    /**
     * A null Uri means the camera wrote to the file from pickProfileImage. A non-null Uri is
     * copied into a new cache file when subscribed, on io. If no MIME type is found, image/jpeg is
     * used.
     */
    fun uploadProfileImage(imageUri: Uri?) {
        val fetchSource: Observable<Pair<File, String>>
        if (imageUri == null) {
            fetchSource = Observable.just(
                Pair<File, String>(
                    outputFile!!,
                    resourcesProvider.getMimeType(outputFileUri!!.toString()) ?: "image/jpeg"
                )
            )
        } else {
            fetchSource = Observable.fromCallable(Callable<Pair<File, String>> {
                val name = System.currentTimeMillis().toString() + ".jpeg"
                val photo = File(resourcesProvider.getExternalCacheDir(), name)
                val uri = resourcesProvider.copyUriToFile(photo, imageUri, 1024)
                Pair<File, String>(photo, resourcesProvider.getMimeType(uri.toString()) ?: "image/jpeg")
            })
        }

        // The returned URL is applied to the first user through DrinkNoteSubscriber, and that user
        // is then synced. Any error in the chain only reaches Timber.
        fetchSource.flatMap { photo ->
            networkRepository.uploadFile(photo.first, photo.second)
        }.flatMap { url ->
            userManager.getUser()
                .doOnNext(DrinkNoteSubscriber(url))
                .take(1)
                .flatMap { userManager.syncUser(it) }
        }.subscribeOn(io())
            .observeOn(mainThread())
            .subscribe({}, { Timber.e(it) })
    }

    /**
     * consumed is in litres. The metric text shows 2 decimals in litres, the imperial text 1
     * decimal in ounces, and the goal comes from getAdjustedCalories.
     */
    private fun renderIntake(user: User, consumed: Float) {
        val goal = intakeCalculator.getAdjustedCalories(user)

        val consumedText = if (user.metricUnit) {
            String.format(Locale.getDefault(), "%.2f l", consumed)
        } else {
            String.format(Locale.getDefault(), "%.1f oz", litersToFluidOunces(consumed))
        }

        view.showDrinkAmounts(consumedText, consumed, goal)
    }

    /**
     * Same formats as renderIntake, with the localized word for today appended.
     */
    private fun renderGlass(user: User, consumed: Float) {
        val value = if (user.metricUnit) {
            String.format(
                Locale.getDefault(),
                "%.2f l %s", consumed, resourcesProvider.getString(R.string.today)
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%.1f oz %s",
                litersToFluidOunces(consumed),
                resourcesProvider.getString(R.string.today)
            )
        }
        view.showTodayIntake(value)
    }

    /**
     * Replaces the earlier daily-total stream through intakeSubscription. The entries stream is
     * added to subscriptions instead, so it lasts until detachView.
     */
    private fun renderStep(user: User) {
        view.setUpEntriesPage()

        val startOfToday = todayNoonMillis()
        val today = DateTime.now().withTimeAtStartOfDay()
        intakeSubscription.unsubscribe()
        intakeSubscription = databaseRepository.getDailyTotal(startOfToday, today)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe({ consumed -> renderGlass(user, consumed) }, { Timber.e(it) })

        subscriptions.add(
            databaseRepository.getEntriesForDay(startOfToday, today)
                .subscribeOn(io()).observeOn(mainThread()).subscribe({ entries ->
                view.showBeverages(entries)
            }, { Timber.e(it) })
        )
    }

    /**
     * Metric goals show 2 decimals in litres. Imperial goals are rounded to whole ounces.
     */
    private fun formatIntake(user: User): String {
        val dailyIntake = intakeCalculator.getAdjustedCalories(user)

        return if (user.metricUnit) {
            String.format(
                Locale.getDefault(), "%.2f l", dailyIntake
            )
        } else {
            String.format(Locale.getDefault(), "%.0f oz", litersToFluidOunces(dailyIntake))
        }
    }

    /**
     * Fills the profile page. Every litre figure uses 2 decimals in metric and 1-decimal ounces
     * otherwise.
     */
    private fun renderUser(user: User) {
        view.showName(
            String.format(
                resourcesProvider.getString(R.string.name_placeholder), user.name
            )
        )
        view.setIntakeVisible(user.hasCustomDailyGoal())

        if (user.metricUnit) {
            view.showDimensionsIntake(
                String.format(Locale.getDefault(),
                    "%.2f l", intakeCalculator.getActivityCalories(user))
            )
            view.showActivityIntake(
                String.format(
                    Locale.getDefault(),
                    "%.2f l",
                    intakeCalculator.getExerciseCalories(user)
                )
            )
            view.showWeatherIntake(
                String.format(
                    Locale.getDefault(),
                    "%.2f l",
                    intakeCalculator
                        .getBaseAdjustment()
                )
            )
            view.showEstimatedIntake(
                String.format(
                    Locale.getDefault(),
                    "%.2f l",
                    intakeCalculator
                        .getCaloriesBurned(user)
                )
            )
        } else {
            view.showDimensionsIntake(
                String.format(
                    Locale.getDefault(),
                    "%.1f oz",
                    litersToFluidOunces(intakeCalculator.getActivityCalories(user))
                )
            )
            view.showActivityIntake(
                String.format(
                    Locale.getDefault(),
                    "%.1f oz",
                    litersToFluidOunces(intakeCalculator.getExerciseCalories(user))
                )
            )
            view.showWeatherIntake(
                String.format(
                    Locale.getDefault(), "%.1f oz", litersToFluidOunces(
                        intakeCalculator.getBaseAdjustment()
                    )
                )
            )
            view.showEstimatedIntake(
                String.format(
                    Locale.getDefault(), "%.1f oz", litersToFluidOunces(
                        intakeCalculator.getCaloriesBurned(user)
                    )
                )
            )
        }

        val adjustedCalories = intakeCalculator.getAdjustedCalories(user)

        // Joda numbers days from 1 for Monday to 7 for Sunday.
        val today = DateTime.now().dayOfWeek

        view.showPage(today)

        historySubscription.unsubscribe()
        // The synthetic change on the entries table makes the chart load at once instead of
        // waiting for a write. Each change shows the empty state on the main thread, sums by
        // weekday on io, then draws. The goal line uses adjustedCalories as it was when this
        // render ran.
        historySubscription = databaseRepository.observeChanges()
            .startWith(Changes.newInstance("entries"))
            .observeOn(mainThread())
            .doOnNext { view.showEmptyState() }
            .observeOn(io())
            .flatMap {
                databaseRepository.sumAmountsByDayOfWeek(
                    resourcesProvider.getStringArray(R.array.days_of_week)
                )
            }
            .observeOn(mainThread())
            .subscribe(
                { history ->
                    view.showChart(history, adjustedCalories)
                },
                { Timber.e(it) }
            )

        goalSubscription.unsubscribe()
        // Clamps the remainder at 0, which selects the reached-goal text. For example, a goal of
        // 2.0 l with 2.3 l consumed gives 0.
        goalSubscription = databaseRepository.getDailyTotal(
            todayNoonMillis(), DateTime.now().withTimeAtStartOfDay()
        )
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(
                { consumed ->
                    val left = Math.max(adjustedCalories - consumed, 0f)
                    if (left == 0.0f) {
                        view.showDrinkAmountLeft(resourcesProvider.getString(R.string.reached_daily_goal))
                    } else if (user.metricUnit) {
                        // Above 1 l it shows one decimal, so 1.24 becomes 1.2 l. Otherwise it
                        // shows whole millilitres truncated by toInt, so 0.35 becomes 350 ml.
                        val remainingString = if (left > 1.0f) {
                            String.format(Locale.getDefault(), "%.1f l", left)
                        } else {
                            String.format(Locale.getDefault(), "%d ml", (left * 1000).toInt())
                        }
                        view.showDrinkAmountLeft(
                            String.format(
                                Locale.getDefault(),
                                resourcesProvider.getString(R.string.drink_amount_placeholder),
                                remainingString
                            )
                        )
                    } else {
                        val remainingString =
                            String.format(
                                Locale.getDefault(), "%.1f oz", litersToFluidOunces(left)
                            )
                        view.showDrinkAmountLeft(
                            String.format(Locale.getDefault(),
                                resourcesProvider.getString(R.string.drink_amount_placeholder),
                                remainingString
                            )
                        )
                    }
                },
                { Timber.e(it) })


        val profilePictureUrl = user.profilePictureURL
        if (profilePictureUrl != null) {
            view.showProfilePicture(profilePictureUrl)
        }

        // The baseline fraction is shown as a whole percent, so 0.5 appears as 50.
        if (user.hasCustomDailyGoal()) {
            view.showBaselineIntake(resourcesProvider.getString(R.string.custom_daily_goal))
        } else {
            view.showBaselineIntake(
                String.format(
                    resourcesProvider.getString(R.string.baseline_intake),
                    (user.dailyGoalBaselinePercentage * 100).toInt()
                )
            )
        }

        view.hideOverview()
    }

    /**
     * Starts the tutorial while it is incomplete. Then it shows the goal and subscribes to today's
     * total, replacing any earlier total stream.
     */
    private fun updateRestTime(user: User) {
        view.setUpOverviewPage()
        if (!preferences.isTutorialCompleted()) {
            view.startTutorial()
        }
        view.showDailyGoal(formatIntake(user))
        val startOfToday = todayNoonMillis()
        val today = DateTime.now().withTimeAtStartOfDay()
        // Captured once, so every later emission of the total compares against the hour of this
        // call, not the current hour.
        val now = DateTime.now()
        restTimeSubscription.unsubscribe()
        restTimeSubscription = databaseRepository.getDailyTotal(startOfToday, today)
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(
                { consumed: Float? ->
                    renderIntake(user, consumed!!)
                    // Only the hour is compared. With dayEndHour 22, 22:30 still counts as inside
                    // the day, and only 23:00 takes the after-day branch.
                    if (now.hourOfDay().get() < user.dayStartHour) {
                        val dayNotStarted = resourcesProvider.getString(R.string.day_not_started)
                        val restTime = resourcesProvider.getString(R.string.rest_time)
                        val restTimeText = String.format(Locale.getDefault(),
                            restTime, user.dayEndHour, user.dayStartHour
                        )
                        view.showDrinkMessage(restTimeText, dayNotStarted)
                    } else if (now.hourOfDay().get() > user.dayEndHour) {
                        val restTime = resourcesProvider.getString(R.string.rest_time)
                        val restTimeText = String.format(Locale.getDefault(),
                            restTime, user.dayEndHour, user.dayStartHour
                        )
                        val intakeLabel = resourcesProvider.getString(R.string.intake)

                        // Positive means still to drink, negative means over the goal. Between 0
                        // and 1 l the metric text switches to millilitres, so -0.3 becomes +300
                        // ml. Exactly 0 falls into the last branch and shows +0.00 l.
                        val remainingDiff = intakeCalculator.getAdjustedCalories(user) - consumed
                        val intakeFormat: String
                        if (user.metricUnit) {
                            val absDiff = Math.abs(remainingDiff)
                            intakeFormat = when {
                                remainingDiff >= 1 -> String.format(Locale.getDefault(), "%.2f l", absDiff)
                                remainingDiff < 1 && remainingDiff > 0 -> String.format(Locale.getDefault(), "%d ml", (absDiff * 1000).toInt())
                                remainingDiff < 0 && remainingDiff > -1 -> String.format(Locale.getDefault(), "+%d ml", (absDiff * 1000).toInt())
                                else -> String.format(Locale.getDefault(), "+%.2f l", absDiff)
                            }
                        } else {
                            val absDiff = Math.abs(litersToFluidOunces(remainingDiff))
                            intakeFormat = if (remainingDiff > 0) {
                                String.format(Locale.getDefault(), "%.1f oz", absDiff)
                            } else {
                                String.format(Locale.getDefault(), "+%.1f oz", absDiff)
                            }
                        }
                        val intakeText =
                            String.format(Locale.getDefault(), intakeLabel, intakeFormat)
                        view.showDrinkMessage(restTimeText, intakeText)
                    } else {
                        renderStepProgress(user, consumed)
                    }
                }, { Timber.e(it) }
            )
    }

    /**
     * The start and end hours are placed on today's date in the default zone. Inside that window
     * the target grows linearly, and outside it the whole daily goal is the target.
     */
    private fun renderStepProgress(user: User, consumed: Float) {
        val startOfDay = DateTime().withTime(user.dayStartHour, 0, 0, 0).millis
        val endOfDay = DateTime().withTime(user.dayEndHour, 0, 0, 0).millis
        val now = DateTime.now().millis

        val dailyIntake = intakeCalculator.getAdjustedCalories(user)
        val goal: Float

        // Between day start and end the target grows linearly with the elapsed time
        if (now >= startOfDay && now <= endOfDay) {
            // Example: a day from 8 to 20 checked at 14:00 gives 0.5. With a 2.0 l goal the
            // current target is 1.0 l, and 0.4 l consumed leaves 0.6 l.
            val progress = (now - startOfDay).toFloat() / (endOfDay - startOfDay).toFloat()
            val currentGoal = dailyIntake * progress
            goal = currentGoal - consumed
        } else {
            goal = dailyIntake - consumed
        }

        val amount: String
        val message: String

        val positive: Float
        // The metric thresholds match updateRestTime. 0.6 shows 600 ml with the stay-on-track
        // message, and any goal at or below 0 gets the on-track message with a plus sign.
        if (user.metricUnit) {

            positive = Math.abs(goal)
            when {
                goal >= 1 -> {
                    message = resourcesProvider.getString(R.string.to_stay_on_track)
                    amount = String.format(Locale.getDefault(), "%.2f l", positive)
                }
                goal < 1 && goal > 0 -> {
                    message = resourcesProvider.getString(R.string.to_stay_on_track)
                    amount = String.format(Locale.getDefault(), "%d ml", (positive * 1000).toInt())
                }
                goal < 0 && goal > -1 -> {
                    message = resourcesProvider.getString(R.string.youre_on_track)
                    amount = String.format(Locale.getDefault(), "+%d ml", (positive * 1000).toInt())
                }
                else -> {
                    message = resourcesProvider.getString(R.string.youre_on_track)
                    amount = String.format(Locale.getDefault(), "+%.2f l", positive)
                }
            }
        } else {
            positive = Math.abs(litersToFluidOunces(goal))
            if (goal > 0) {
                message = resourcesProvider.getString(R.string.to_stay_on_track)
                amount = String.format(Locale.getDefault(), "%.1f oz", positive)
            } else {
                message = resourcesProvider.getString(R.string.youre_on_track)
                amount = String.format(Locale.getDefault(), "+%.1f oz", positive)
            }
        }

        // Negative shortfalls are passed as 0, so the indicator never goes below empty while the
        // text still shows the surplus.
        view.showDrinkAmountsWithUnit(amount, Math.max(goal, 0f), dailyIntake, message)
    }
}
