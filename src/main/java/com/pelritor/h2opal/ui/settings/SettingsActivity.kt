/*
 * Runs a settings screen as a passive view. A click on a row asks the presenter for the current
 * value or the options, shows a dialog, and turns the user's choice into a presenter update.
 * Separate presenter streams write the stored values back into the row labels and switches. A
 * dialog's result travels through a PublishSubject made for that click; the dialog's listener
 * feeds it and the click chain flatMaps into it. The presenter is attached in onCreate and
 * detached in onDestroy, and its service communication runs from onStart to onStop, as do the
 * click chains (through bindUntilEvent) and the display subscriptions (through a
 * CompositeSubscription cleared in onStop).
 */
package com.pelritor.h2opal.ui.settings

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.jakewharton.rxbinding.view.RxView
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ConversionUtils.dpToPx
import com.pelritor.h2opal.ConversionUtils.getStatusBarHeight
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.MvpView
import com.pelritor.h2opal.ui.settings.injection.SettingsInjector
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

/**
 * Implements MvpView so the presenter can attach to it; dependencies arrive through a
 * SettingsInjector built from the application component.
 */
class SettingsActivity : BaseActivity<SettingsInjector>(), MvpView {
    override fun inject(appComponent: ApplicationComponent) {
        settingsComponent = appComponent.createSettingsPresenter(ActivityModule(this))
        settingsComponent.inject(this)
    }

    /**
     * Collects the display subscriptions made in onStart. clear() in onStop unsubscribes them but
     * leaves the composite usable, so the next onStart can add to it again; unsubscribe() would
     * not allow that.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Starts as an empty subscription so it is never null; onStart stores the logout chain here,
     * and the chain resets it to empty when it is unsubscribed.
     */
    private var logoutSubscription: Subscription = Subscriptions.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Attached here and detached in onDestroy, so the presenter stays bound across stop/start
        // cycles; only its service communication follows start and stop.
        presenter.attachView(this)

        // One dialog shared by the join-team and logout flows; each caller sets its own message
        // before show().
        progressDialog = ProgressDialog(this)
        (findViewById(AppResourceIds.Id.container) as ScrollView).setPadding(0, getStatusBarHeight(resources), 0, 0)
    }

    /**
     * Assigned in inject; as lateinit it throws if read earlier.
     */
    lateinit var settingsComponent: SettingsInjector
    /**
     * Filled by settingsComponent.inject(this).
     */
    @Inject lateinit var presenter: UserSettingsPresenter
    lateinit var progressDialog: ProgressDialog

    /**
     * Click chains end at STOP through bindUntilEvent, and display subscriptions are cleared in
     * onStop, so both are rebuilt here on each start.
     */
    override fun onStart() {
        super.onStart()
        // Paired with stopServiceCommunication in onStop.
        presenter.startServiceCommunication()

        RxView.clicks(findViewById(AppResourceIds.Id.btn_back))
                .subscribe {
                    finish()
                }

        // Each click opens a dialog with a fresh subject; the mapper reads the current one from the reference.
        val nameSubject = AtomicReference<PublishSubject<String>?>(PublishSubject.create<String>())
        // Click, fetch the current name, show a dialog prefilled with it, then continue with
        // whatever StringToObservable yields and pass each result to updateName. Because the click
        // is flatMapped, a second click while a dialog is open opens another dialog with a new
        // subject.
        RxView.clicks(findViewById(AppResourceIds.Id.name_container) as FrameLayout)
                .flatMap { presenter.observeInitialName() }
                .doOnNext { name ->
                    nameSubject.set(PublishSubject.create<String>())
                    // The reference is read only after set, so the dialog gets the subject just
                    // created. The next flatMap runs for this same emission, so it sees that same
                    // subject.
                    showNameDialog(name, nameSubject.get()!!)
                }
                .flatMap(StringToObservable(nameSubject))
                .flatMap { newName -> presenter.updateName(newName) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Same pattern as the name row, carrying PickedDate values. The presenter's default date
        // seeds the picker, and the year, month and day the user picks go to updateBirthDate.
        val birthdaySubject = AtomicReference<PublishSubject<PickedDate>?>(PublishSubject.create<PickedDate>())
        RxView.clicks(findViewById(AppResourceIds.Id.birthday_container) as FrameLayout)
                .flatMap { presenter.observeDefaultBirthDate() }
                .doOnNext { pickedDate ->
                    birthdaySubject.set(PublishSubject.create<PickedDate>())
                    // monthOfYear passes unchanged into the picker and back into updateBirthDate,
                    // so the presenter's month numbering has to match the picker library's.
                    showDatePicker(pickedDate.year, pickedDate.monthOfYear, pickedDate.dayOfMonth, birthdaySubject.get()!!)
                }
                .flatMap(ItemToObservable(birthdaySubject))
                .flatMap { newDate -> presenter.updateBirthDate(newDate.year, newDate.monthOfYear, newDate.dayOfMonth) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // The gender strings from the presenter become the dialog's items. The listener puts an
        // Int into the subject, and updateGender receives the Int that comes out of
        // StringArrayToSubjectFunc.
        val genderSubject = AtomicReference<PublishSubject<Int>?>(PublishSubject.create<Int>())
        RxView.clicks(findViewById(AppResourceIds.Id.gender_container) as FrameLayout)
                .flatMap { presenter.observeGenderOptions() }
                .doOnNext {
                    genderSubject.set(PublishSubject.create<Int>())
                    showGenderDialog(it, genderSubject.get()!!)
                }
                .flatMap(StringArrayToSubjectFunc(genderSubject))
                .flatMap { newGender -> presenter.updateGender(newGender) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Weight options are a List<String>, and ListItemClickListener gets that list along with a
        // String subject, so the value sent on to updateWeight is a String.
        val weightSubject = AtomicReference<PublishSubject<String>?>(PublishSubject.create<String>())
        RxView.clicks(findViewById(AppResourceIds.Id.weight_container) as FrameLayout)
                .flatMap { presenter.observeWeightOptions() }
                .doOnNext {
                    weightSubject.set(PublishSubject.create<String>())
                    showWeightDialog(it, weightSubject.get()!!)
                }
                .flatMap(StringListToObservable(weightSubject))
                .flatMap { newWeight -> presenter.updateWeight(newWeight) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Follows the weight row: the options are a String list, DialogItemClick gets the items
        // with the subject, and a String reaches updateHeight.
        val heightSubject = AtomicReference<PublishSubject<String>?>(PublishSubject.create<String>())
        RxView.clicks(findViewById(AppResourceIds.Id.height_container) as FrameLayout)
                .flatMap { presenter.observeHeightOptions() }
                .doOnNext {
                    heightSubject.set(PublishSubject.create<String>())
                    showHeightDialog(it, heightSubject.get()!!)
                }
                .flatMap(HeightListToObservable(heightSubject))
                .flatMap { newHeight -> presenter.updateHeight(newHeight) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Like gender, this row carries an Int over Array<String> options; each Int that leaves
        // ArrayToIndexObservable goes to updateActivityLevel.
        val activitySubject = AtomicReference<PublishSubject<Int>?>(PublishSubject.create<Int>())
        RxView.clicks(findViewById(AppResourceIds.Id.activity_container) as FrameLayout)
                .flatMap { presenter.getActivityLevelOptions() }
                .doOnNext {
                    activitySubject.set(PublishSubject.create<Int>())
                    showActivityDialog(it, activitySubject.get()!!)
                }
                .flatMap(ArrayToIndexObservable(activitySubject))
                .flatMap { newActivity -> presenter.updateActivityLevel(newActivity) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Int-based like the activity row; UnitsArrayToIndexObservable feeds updateUnitSystem.
        val unitSubject = AtomicReference<PublishSubject<Int>?>(PublishSubject.create<Int>())
        RxView.clicks(findViewById(AppResourceIds.Id.units_container) as FrameLayout)
                .flatMap { presenter.getUnitOptions() }
                .doOnNext {
                    unitSubject.set(PublishSubject.create<Int>())
                    showUnitsDialog(it, unitSubject.get()!!)
                }
                .flatMap(UnitsArrayToIndexObservable(unitSubject))
                .flatMap { newUnit -> presenter.updateUnitSystem(newUnit) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // observeDayStartTime yields a pair: first seeds the picker's hour and second its minute.
        // Only hourOfDay of the picked time reaches updateDayStartHour.
        val dayStartSubject = AtomicReference<PublishSubject<PickedTime>?>(PublishSubject.create<PickedTime>())
        RxView.clicks(findViewById(AppResourceIds.Id.day_start_container) as FrameLayout)
                .flatMap { presenter.observeDayStartTime() }
                .doOnNext {
                    dayStartSubject.set(PublishSubject.create<PickedTime>())
                    // showTimePicker disables minutes and seconds, so the hour is the only part
                    // the user can change.
                    showTimePicker(it.first, it.second, dayStartSubject.get()!!)
                }
                .flatMap(PairToObservable(dayStartSubject))
                .flatMap { newHour -> presenter.updateDayStartHour(newHour.hourOfDay) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Shares showTimePicker, and with it the fragment tag, with the day-start row. Opening
        // either picker removes any picker still registered under that tag.
        val dayEndSubject = AtomicReference<PublishSubject<PickedTime>?>(PublishSubject.create<PickedTime>())
        RxView.clicks(findViewById(AppResourceIds.Id.day_end_container) as FrameLayout)
                .flatMap { presenter.observeDayEndTime() }
                .doOnNext {
                    dayEndSubject.set(PublishSubject.create<PickedTime>())
                    showTimePicker(it.first, it.second, dayEndSubject.get()!!)
                }
                .flatMap(DayEndPairToObservable(dayEndSubject))
                .flatMap { newHour -> presenter.updateDayEndHour(newHour.hourOfDay) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // Int-based like the activity row; BaselineArrayToIndexObservable feeds updateBaseline.
        val baselineSubject = AtomicReference<PublishSubject<Int>?>(PublishSubject.create<Int>())
        RxView.clicks(findViewById(AppResourceIds.Id.baseline_container) as FrameLayout)
                .flatMap { presenter.getBaselineItems() }
                .doOnNext {
                    baselineSubject.set(PublishSubject.create<Int>())
                    showBaselineDialog(it, baselineSubject.get()!!)
                }
                .flatMap(BaselineArrayToIndexObservable(baselineSubject))
                .flatMap { newItem -> presenter.updateBaseline(newItem) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // connectFitbit emits a Boolean. True opens a confirmation dialog, and only a positive
        // answer reaches disconnectFitbit; false is passed on as is, with no dialog.
        RxView.clicks(findViewById(AppResourceIds.Id.fitbit_container) as FrameLayout)
                .flatMap { presenter.connectFitbit() }
                .flatMap {
                    // Cancel in the dialog puts nothing into the subject, so disconnectFitbit is
                    // never subscribed in that case.
                    if (it) {
                        val subject = PublishSubject.create<Boolean>()
                        showDisableFitbitDialog(subject)
                        return@flatMap subject.flatMap {
                            presenter.disconnectFitbit()
                        }
                    } else {
                        return@flatMap Observable.just(it)
                    }
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // hasWellnessGroup chooses the branch: members get a leave confirmation, non-members get a
        // join dialog that asks for an email. Both branches map success to true and errors to
        // false, so a failure ends only that inner stream and the click chain stays alive.
        RxView.clicks(findViewById(AppResourceIds.Id.teams_container) as RelativeLayout)
                .flatMap { presenter.hasWellnessGroup() }
                .flatMap { result ->
                    if (result) {
                        // take(1) uses only the current group value; without it each later group
                        // update would open another leave dialog.
                        presenter.observeWellnessGroup()
                                .take(1)
                                .flatMap { wellnessGroupDisplay ->
                                    val subject = PublishSubject.create<Long>()
                                    // The group's id goes to the dialog, which emits it back as
                                    // the id for leaveWellnessGroup; the name fills the title's
                                    // format placeholder.
                                    showLeaveTeamDialog(subject, wellnessGroupDisplay!!.id, wellnessGroupDisplay.name)
                                    // doOnError shows the snackbar before onErrorReturn replaces
                                    // the error with false. In the reverse order doOnError would
                                    // never see an error.
                                    subject.flatMap { id -> presenter.leaveWellnessGroup(id) }
                                            .doOnError { showSnackbar(getString(R.string.failed_to_leave_group)) }
                                            .map { true }
                                            .onErrorReturn { false }
                                }

                    } else {
                        // The progress dialog opens once an email is emitted, before
                        // joinWellnessGroup is subscribed. It is dismissed on both success and
                        // error, and each outcome then shows its own result dialog.
                        val subject = PublishSubject.create<String>()
                        showJoinTeamDialog(subject)
                        subject.doOnNext {
                            progressDialog.setMessage(getString(R.string.joining))
                            progressDialog.show()
                        }.flatMap { email -> presenter.joinWellnessGroup(email) }
                                .doOnNext {
                                    progressDialog.dismiss()
                                    showCheckEmailDialog()
                                }
                                .doOnError {
                                    progressDialog.dismiss()
                                    showFailedToJoinDialog()
                                }
                                .map { true }
                                .onErrorReturn { false }
                    }
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }

        // The handle is stored so doOnUnsubscribe can reset it. When the chain is unsubscribed,
        // either at STOP or after its onError runs, the field goes back to empty. An error from
        // logout reaches onError and ends this chain, so the button does nothing until the next
        // onStart subscribes again.
        logoutSubscription = RxView.clicks(findViewById(AppResourceIds.Id.setting_log_out) as TextView)
                .doOnUnsubscribe {
                    logoutSubscription.unsubscribe()
                    logoutSubscription = Subscriptions.empty()
                }
                .flatMap {
                    val subject = PublishSubject.create<Boolean>()
                    showLogOutDialog(subject)
                    subject
                }
                .doOnNext {
                    // The progress dialog is shown after confirmation and before logout is
                    // subscribed; both onNext and onError dismiss it.
                    showLoggingOutProgress()
                }
                .flatMap {
                    presenter.logout()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe(
                        { dismissProgressDialog() },
                        {
                            dismissProgressDialog()
                            showSnackbar(getString(R.string.logout_failed))
                        })

        // Each click flatMaps into a new sendErrorReport, so reports from repeated clicks can
        // overlap.
        RxView.clicks(findViewById(AppResourceIds.Id.setting_send_report) as TextView)
                .flatMap {
                    presenter.sendErrorReport()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe()

        // A Switch toggles itself before its click listeners run, so isChecked read here is the
        // new state sent to the presenter. Setting isChecked from the display subscriptions below
        // raises no click, so those updates don't loop back here.
        RxView.clicks(findViewById(AppResourceIds.Id.morning_notification_toggle) as Switch)
                .flatMap {
                    presenter.updateGoalEnabled((findViewById(AppResourceIds.Id.morning_notification_toggle) as Switch).isChecked)
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                })

        // Same toggle-then-read pattern as the morning notification switch.
        RxView.clicks(findViewById(AppResourceIds.Id.monitor_daily_goal_toggle) as Switch)
                .flatMap {
                    presenter.updateMonitorEnabled((findViewById(AppResourceIds.Id.monitor_daily_goal_toggle) as Switch).isChecked)
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                })

        // Same toggle-then-read pattern as the morning notification switch.
        RxView.clicks(findViewById(AppResourceIds.Id.levels_and_achievements_toggle) as Switch)
                .flatMap {
                    presenter.updateAchievementNotifications((findViewById(AppResourceIds.Id.levels_and_achievements_toggle) as Switch).isChecked)
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                })

        // After the user confirms, the Boolean from disconnectTracker decides the row: false hides
        // the disconnect row and its divider, and true leaves them as they are.
        RxView.clicks(findViewById(AppResourceIds.Id.setting_disconnect) as TextView)
                .flatMap {
                    val subject = PublishSubject.create<Boolean>()
                    showDisconnectTrackerDialog(subject)
                    subject
                }
                .flatMap {
                    presenter.disconnectTracker()
                }.bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                    if (!it) {
                        (findViewById(AppResourceIds.Id.setting_disconnect) as TextView).visibility = View.GONE
                        (findViewById<View>(AppResourceIds.Id.setting_disconnect_divider)).visibility = View.GONE
                    }
                }


        // Here the dialog follows a presenter call. Toggling sends the new checked state to
        // updateSmartDailyGoal, each Array<String> it emits opens the custom goal dialog, and the
        // chosen Int goes through IntegerMapper to updateSmartGoal.
        val smartDailyGoalSubject = AtomicReference<PublishSubject<Int>?>(PublishSubject.create<Int>())
        RxView.clicks(findViewById(AppResourceIds.Id.smart_daily_goal_toggle) as Switch)
                .flatMap {
                    presenter.updateSmartDailyGoal((findViewById(AppResourceIds.Id.smart_daily_goal_toggle) as Switch).isChecked)
                }
                .map { items ->
                    smartDailyGoalSubject.set(PublishSubject.create<Int>())
                    // map returns the Unit from showCustomDailyGoalDialog, so the value
                    // IntegerMapper receives carries no data; the chosen goal comes only through
                    // the reference.
                    showCustomDailyGoalDialog(items, smartDailyGoalSubject.get()!!)
                }
                .flatMap(IntegerMapper(smartDailyGoalSubject))
                .flatMap { newGoal -> presenter.updateSmartGoal(newGoal) }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                }


        // Each display subscription writes one presenter value into its view. They are all added
        // to subscriptions so that clear() in onStop ends them together.
        subscriptions.add(presenter.observeUserName().subscribe { name ->
            (findViewById(AppResourceIds.Id.setting_name) as TextView).text = name
        })

        subscriptions.add(presenter.observeBirthDate().subscribe { birthDate ->
            (findViewById(AppResourceIds.Id.setting_birthday) as TextView).text = birthDate
        })

        subscriptions.add(presenter.observeGender().subscribe { gender ->
            (findViewById(AppResourceIds.Id.setting_gender) as TextView).text = gender
        })

        subscriptions.add(presenter.observeWeight().subscribe { weight ->
            (findViewById(AppResourceIds.Id.setting_weight) as TextView).text = weight
        })

        subscriptions.add(presenter.observeHeight().subscribe { height ->
            (findViewById(AppResourceIds.Id.setting_height) as TextView).text = height
        })

        subscriptions.add(presenter.observeActivityLevel().subscribe { activityLevel ->
            (findViewById(AppResourceIds.Id.setting_activity) as TextView).text = activityLevel
        })

        subscriptions.add(presenter.observeDayStartHour().subscribe { dayStart ->
            (findViewById(AppResourceIds.Id.setting_day_start) as TextView).text = dayStart
        })

        subscriptions.add(presenter.observeDayEndHour().subscribe { dayEnd ->
            (findViewById(AppResourceIds.Id.setting_day_end) as TextView).text = dayEnd
        })

        subscriptions.add(presenter.observeUnitSystem().subscribe { unitSystem ->
            (findViewById(AppResourceIds.Id.setting_units) as TextView).text = unitSystem
        })

        // Puts the stored state back into the switch, so after a toggle the switch shows what the
        // presenter holds.
        subscriptions.add(presenter.observeMorningNotification().subscribe { enabled ->
            (findViewById(AppResourceIds.Id.morning_notification_toggle) as Switch).isChecked = enabled
        })

        subscriptions.add(presenter.observeMonitorDailyGoal().subscribe { enabled ->
            (findViewById(AppResourceIds.Id.monitor_daily_goal_toggle) as Switch).isChecked = enabled
        })

        subscriptions.add(presenter.observeAchievementNotifications().subscribe { enabled ->
            (findViewById(AppResourceIds.Id.levels_and_achievements_toggle) as Switch).isChecked = enabled
        })

        // Only hides the row. No code here sets it visible again, so a later true leaves it hidden
        // for the rest of this activity.
        subscriptions.add(presenter.isTrackerConnected().subscribe { trackerConnected ->
            if (!trackerConnected) {
                (findViewById(AppResourceIds.Id.setting_disconnect) as TextView).visibility = View.GONE
                (findViewById<View>(AppResourceIds.Id.setting_disconnect_divider)).visibility = View.GONE
            }
        })

        subscriptions.add(presenter.observeDailyGoalPercent().subscribe {
            (findViewById(AppResourceIds.Id.daily_goal_baseline) as TextView).text = it
        })

        // Maps the Boolean to the enabled or disabled string for the sync label.
        subscriptions.add(presenter.observeFitbitConnected().subscribe { connectedResult ->
            (findViewById(AppResourceIds.Id.fitbit_sync) as TextView).text = if (connectedResult) {
                getString(R.string.enabled)
            } else {
                getString(R.string.disabled)
            }
        })

        subscriptions.add(presenter.observeSmartDailyGoalSummary().subscribe { summary ->
            (findViewById(AppResourceIds.Id.smart_daily_goal_summary) as TextView).text = summary
        })

        subscriptions.add(presenter.observeSmartDailyGoal().subscribe { smartGoalOn ->
            (findViewById(AppResourceIds.Id.smart_daily_goal_toggle) as Switch).isChecked = smartGoalOn
        })

        // null means no group: the icon is cleared and the label shows the not-connected text.
        // Otherwise the label shows the group name and Picasso loads the thumbnail through the
        // application context.
        subscriptions.add(presenter.observeWellnessGroup().subscribe { wellnessGroupDisplay ->
            if (wellnessGroupDisplay != null) {
                (findViewById(AppResourceIds.Id.teams) as TextView).text = wellnessGroupDisplay.name
                Picasso.with(applicationContext)
                        .load(wellnessGroupDisplay.thumbnailUrl)
                        .into((findViewById(AppResourceIds.Id.ic_teams) as ImageView))
            } else {
                (findViewById(AppResourceIds.Id.ic_teams) as ImageView).setImageBitmap(null)
                (findViewById(AppResourceIds.Id.teams) as TextView).text = getString(R.string.not_connected)
            }
        })
    }

    /**
     * Click chains end through their STOP binding; this stops the presenter's service
     * communication and clears the display subscriptions.
     */
    override fun onStop() {
        super.onStop()
        presenter.stopServiceCommunication()
        subscriptions.clear()
    }

    /**
     * Pairs with attachView in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Builds an EditText prefilled with the current name, inset 24dp at start, end and top. It
     * sits inside a FrameLayout, which applies its MarginLayoutParams. Cancel does nothing, so no
     * update is sent; confirm passes the text and the subject to TextInputClickListener.
     */
    private fun showNameDialog(name: String, subject: PublishSubject<String>) {
        var container = FrameLayout(this)
        var editText = EditText(this)
        var layout = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.marginStart = dpToPx(this, 24f).toInt()
        layout.marginEnd = dpToPx(this, 24f).toInt()
        layout.topMargin = dpToPx(this, 24f).toInt()
        editText.layoutParams = layout
        editText.setText(name, TextView.BufferType.EDITABLE)
        editText.inputType = InputType.TYPE_CLASS_TEXT
        container.addView(editText)


        AlertDialog.Builder(this)
                .setTitle(R.string.set_name)
                .setView(container)
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .setPositiveButton(getString(R.string.confirm), TextInputClickListener(subject, editText))
                .show()
    }

    /**
     * Uses the same inset EditText as the name dialog, but empty and with the email-address input
     * variation; confirm passes the text and the subject to DialogTextClick.
     */
    private fun showJoinTeamDialog(subject: PublishSubject<String>) {
        var container = FrameLayout(this)
        var editText = EditText(this)
        var layout = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.marginStart = dpToPx(this, 24f).toInt()
        layout.marginEnd = dpToPx(this, 24f).toInt()
        layout.topMargin = dpToPx(this, 24f).toInt()
        editText.layoutParams = layout
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        container.addView(editText)


        AlertDialog.Builder(this)
                .setTitle(R.string.connect_h2o_teams_title)
                .setMessage(getString(R.string.connet_h2o_teams_mesage))
                .setView(container)
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .setPositiveButton(getString(R.string.confirm), DialogTextClick(subject, editText))
                .show()
    }

    /**
     * Removes any fragment already under the "datePicker" tag and adds the transaction to the back
     * stack before showing. showDatePicker uses the same tag, so at most one picker of either kind
     * stays registered. The picker runs in 24-hour mode (the true argument).
     */
    private fun showTimePicker(hour: Int, minute: Int, subject: PublishSubject<PickedTime>) {
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        val prev = fm.findFragmentByTag("datePicker")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        // The listener's minute parameter shadows the method's minute, so the PickedTime holds the
        // picker's values and not the initial ones.
        val timePickerDialog = TimePickerDialog.newInstance(TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute, second ->
            subject.onNext(PickedTime(hourOfDay, minute, second))
        }, hour, minute, true)
        timePickerDialog.enableMinutes(false)
        timePickerDialog.enableSeconds(false)
        timePickerDialog.show(ft, "datePicker")
    }

    /**
     * Handles the fragment tag the same way as showTimePicker. The listener's year, monthOfYear
     * and dayOfMonth shadow the arguments, so the picked values reach the subject.
     */
    private fun showDatePicker(year: Int, monthOfYear: Int, dayOfMonth: Int, subject: PublishSubject<PickedDate>) {

        val fm = fragmentManager
        val ft = fm.beginTransaction()
        val prev = fm.findFragmentByTag("datePicker")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            subject.onNext(PickedDate(year, monthOfYear, dayOfMonth))
        }, year, monthOfYear, dayOfMonth)
                .show(ft, "datePicker")
    }

    /**
     * Tapping an item fires the adapter listener and closes the dialog; Cancel emits nothing, so
     * the click chain waits with no result.
     */
    private fun showGenderDialog(items: Array<String>, subject: PublishSubject<Int>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.set_gender)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), GenderIndexClick(subject))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * The listener also gets items, so it can emit an item's String instead of a position.
     */
    private fun showWeightDialog(items: List<String>, subject: PublishSubject<String>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.set_weight)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), ListItemClickListener(subject, items))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * Like the weight dialog, DialogItemClick gets items along with the subject.
     */
    private fun showHeightDialog(items: List<String>, subject: PublishSubject<String>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.set_height)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), DialogItemClick(subject, items))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * Item taps go to DialogIndexClick, which holds the Int subject; Cancel emits nothing.
     */
    private fun showActivityDialog(items: Array<String>, subject: PublishSubject<Int>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.set_activity)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), DialogIndexClick(subject))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * Opened from the smart daily goal chain after updateSmartDailyGoal emits; the Int from
     * CustomDailyGoalIndexClick goes to updateSmartGoal.
     */
    private fun showCustomDailyGoalDialog(items: Array<String>, subject: PublishSubject<Int>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.custom_daily_goal_title)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), CustomDailyGoalIndexClick(subject))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * SingleChoiceClickListener gets the Int subject; Cancel emits nothing.
     */
    private fun showUnitsDialog(items: Array<String>, subject: PublishSubject<Int>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.set_units)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), SingleChoiceClickListener(subject))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * BaselineIndexClick gets the Int subject that the baseline chain reads through its reference.
     */
    private fun showBaselineDialog(items: Array<String>, subject: PublishSubject<Int>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.pick_baseline)
                .setAdapter(ArrayAdapter(this, R.layout.choose_item, items), BaselineIndexClick(subject))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .show()
    }

    /**
     * Only the positive button feeds the subject; the disconnect chain in onStart waits on it.
     */
    private fun showDisconnectTrackerDialog(subject: PublishSubject<Boolean>) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.disconnect_tracker_message))
                .setNegativeButton(R.string.cancel, { _, _ -> })
                .setPositiveButton(R.string.disconnect_tracker, DialogConfirmClick(subject))
                .show()
    }

    /**
     * Only the log-out button feeds the subject, and that starts the progress dialog and the
     * presenter's logout.
     */
    private fun showLogOutDialog(subject: PublishSubject<Boolean>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.log_out)
                .setMessage(getString(R.string.logout_desc))
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .setPositiveButton(getString(R.string.log_out), LogOutConfirmClick(subject))
                .show()
    }

    /**
     * Only the disable button feeds the subject, which leads to disconnectFitbit in the Fitbit
     * chain.
     */
    private fun showDisableFitbitDialog(subject: PublishSubject<Boolean>) {
        AlertDialog.Builder(this)
                .setTitle(R.string.disable_fitbit_title)
                .setMessage(R.string.disable_fitbit_message)
                .setNegativeButton(getString(R.string.cancel), { _, _ -> })
                .setPositiveButton(getString(R.string.disable), DisableFitbitConfirmClick(subject))
                .show()
    }

    /**
     * Shown after joinWellnessGroup emits; OK only closes the dialog.
     */
    private fun showCheckEmailDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.check_your_email)
                .setMessage(getString(R.string.check_your_email_message))
                .setPositiveButton(getString(R.string.ok), { _, _ -> })
                .show()
    }

    /**
     * Shown when joinWellnessGroup errors, after the progress dialog is dismissed.
     */
    private fun showFailedToJoinDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.failed_to_join)
                .setMessage(getString(R.string.failed_to_join_message))
                .setPositiveButton(getString(R.string.ok), { _, _ -> })
                .show()
    }

    /**
     * String.format fills the title's placeholder with the group name, and groupId goes to
     * DialogLongClick to be emitted when Leave is tapped.
     */
    private fun showLeaveTeamDialog(subject: PublishSubject<Long>, groupId: Long, name: String) {
        val dialogTitle = getString(R.string.disconnect_from_team)
        val preparedTitle = String.format(dialogTitle, name)

        AlertDialog.Builder(this)
                .setTitle(preparedTitle)
                .setMessage(getString(R.string.disconnect_from_team_description))
                .setNegativeButton(getString(R.string.stay), { _, _ -> })
                .setPositiveButton(getString(R.string.leave), DialogLongClick(subject, groupId))
                .show()
    }

    private fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    /**
     * Makes the shared progress dialog non-cancelable. Nothing in this class turns that back on,
     * so later shows of the same dialog, such as during a join, are non-cancelable too.
     */
    private fun showLoggingOutProgress() {
        progressDialog.setMessage(getString(R.string.logging_out))
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * Anchors a short Snackbar on the settings_container LinearLayout; used for leave-group and
     * logout failures.
     */
    private fun showSnackbar(message: String) {
        Snackbar
                .make((findViewById(AppResourceIds.Id.settings_container) as LinearLayout), message, Snackbar.LENGTH_SHORT)
                .show()
    }
}
