/*
 * Runs the onboarding wizard. Each step has its own page in a view flipper, and the presenter
 * holds which step is current. Two subjects drive everything. triggerSubject fires after each page
 * change and re-runs every step-setup pipeline, and each pipeline filters on the presenter's
 * current step. nextSubject fires on a confirm click and reaches the pipeline whose filter
 * matches. Pipelines subscribed in onCreate end at DESTROY, and those subscribed in onStart
 * (bonding, calibration, login, labels) end at STOP. Most forward moves call
 * presenter.advanceStep(), then showNextPage(), then emit on triggerSubject. Backward moves set
 * the flipper to the presenter's step index.
 */
package com.pelritor.h2opal.ui.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxrelay.PublishRelay
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.activity.FacebookLoginHelper
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.DialogHostFragment
import com.pelritor.h2opal.ui.MvpView
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.onboarding.adapter.ChooseItemAdapter
import com.pelritor.h2opal.ui.onboarding.adapter.DeviceListAdapter
import com.pelritor.h2opal.ui.onboarding.dialogs.LocationRationaleDialogFragment
import com.pelritor.h2opal.ui.onboarding.dialogs.SingleChoiceDialogFragment
import com.pelritor.h2opal.ui.onboarding.presenter.OnBoardingInjector
import com.pelritor.h2opal.ui.onboarding.presenter.OnBoardingModule
import com.pelritor.h2opal.ui.onboarding.view.FixedViewFlipper
import com.pelritor.h2opal.ui.settings.DatePickedEmitter
import com.pelritor.h2opal.ui.settings.PickedDate
import com.tbruyelle.rxpermissions.RxPermissions
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

/**
 * Acts as the MVP view for OnboardingPresenter. It turns clicks, permission results and activity
 * results into presenter calls, and it turns presenter observables into page flips, labels,
 * dialogs and progress spinners.
 */
class OnBoardingActivity : BaseActivity<OnBoardingInjector>(), MvpView {

    @Inject lateinit var presenter: OnboardingPresenter
    /**
     * It is handed a fresh subject on each Facebook button click, and onActivityResult forwards
     * every result to it.
     */
    @Inject lateinit var facebookAuthenticator: FacebookLoginHelper
    /**
     * It is only used by the location check on the prepare step, through requestEach.
     */
    @Inject lateinit var rxPermissions: RxPermissions

    /**
     * Assigned in inject(), and holds the component built from this activity's OnBoardingModule
     * and ActivityModule.
     */
    lateinit var onboardingComponent: OnBoardingInjector
    /**
     * Created in onCreate and bound to deviceSubject. startRotation, showDetectedDevice and
     * resetBottlePicker all use it, so none of them may run before onCreate.
     */
    private lateinit var adapter: DeviceListAdapter

    /**
     * Holds the email authenticate subscription made in onStart; each onStart overwrites it with a
     * new one.
     */
    private var authenticateSubscription: Subscription? = null
    /**
     * Holds the one-shot layout listener, which unsubscribes itself on the first layout change.
     */
    private var layoutSubscription: Subscription? = null

    /**
     * A BehaviorSubject keeps the last value. Each pipeline that subscribes after the emission in
     * onCreate, including every onStart pipeline on each restart, gets that value at once. It
     * therefore runs its setup for whatever step is current.
     */
    private val triggerSubject = BehaviorSubject.create<Any>()
    /**
     * A PublishSubject with no replay. A confirm click reaches only the pipelines subscribed at
     * that moment, in the order they subscribed, and each one tests the presenter's step as the
     * click arrives.
     */
    private val nextSubject = PublishSubject.create<Any>()
    /**
     * Given to DeviceListAdapter. The select-device pipeline in onCreate reacts to each device
     * pushed into it. A relay has no error or completion events.
     */
    private val deviceSubject = PublishRelay.create<BluetoothDevice>()
    /**
     * Fed by onActivityResult with whether the result for Navigator's request code was RESULT_OK.
     * The Bluetooth-enable branch takes one value from it.
     */
    private val activityResultSubject = PublishSubject.create<Boolean>()

    private val subscriptions = CompositeSubscription()

    companion object {
        // Puts the given index into the intent under the "index" extra.
        fun createIntent(context: Context, index: Long): Intent {
            return Intent(context, OnBoardingActivity::class.java)
                    .putExtra("index", index)
        }
    }

    override fun inject(component: ApplicationComponent) {
        onboardingComponent = component.createOnBoardingPresenter(OnBoardingModule(this), ActivityModule(this))
        onboardingComponent.inject(this)
    }

    /**
     * Wires every pipeline that lives until DESTROY. The order matters in a few places: the
     * adapter must exist before any trigger pipeline runs, and the nextSubject subscribers get
     * each click in the order they are subscribed below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // Attaches the view before any presenter query, because every filter below asks the
        // presenter for the current step.
        presenter.attachView(this)
        // No subscriber exists yet, but the BehaviorSubject keeps this value. Each triggerSubject
        // pipeline below gets it the moment it subscribes, so the current step is set up on first
        // launch.
        triggerSubject.onNext(Any())

        // The layout manager and adapter are set on the list inside the bottle-picker page. The
        // bottle image starts hidden.
        findViewById<View>(R.id.pick_bottle_view).findViewById<RecyclerView>(R.id.devices_list).layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.pick_bottle_view).findViewById<ImageView>(R.id.rotating_bottle).visibility = View.INVISIBLE
        adapter = DeviceListAdapter(deviceSubject)
        findViewById<View>(R.id.pick_bottle_view).findViewById<RecyclerView>(R.id.devices_list).adapter = adapter


        // Turning error display on up front lets later setXxxError calls show their text under the
        // inputs.
        findViewById<TextInputLayout>(R.id.email_input_layout).isErrorEnabled = true
        findViewById<TextInputLayout>(R.id.password_input_layout).isErrorEnabled = true
        findViewById<TextInputLayout>(R.id.name_input_layout).isErrorEnabled = true
        findViewById<TextInputLayout>(R.id.reset_password_input_layout).isErrorEnabled = true

        // center the progress indicators on their buttons
        ConversionUtils.doOnGlobalLayout(findViewById<CoordinatorLayout>(R.id.container), ViewTreeObserver.OnGlobalLayoutListener {
            // Centres the spinner image over the confirm button. The button's centre minus half
            // the image's height gives the image's top-left, and the height is used as the image's
            // size on both axes. Example: with x=100, width=200 and image height 40, the result is
            // 100+100-20=180. Integer division applies to the halves.
            val cx = (findViewById<Button>(R.id.btn_confirm).x + (findViewById<Button>(R.id.btn_confirm).width / 2) - (findViewById<ImageView>(R.id.progress_bar).height / 2)).toInt()
            val cy = (findViewById<Button>(R.id.btn_confirm).y + (findViewById<Button>(R.id.btn_confirm).height / 2) - (findViewById<ImageView>(R.id.progress_bar).height / 2)).toInt()
            findViewById<ImageView>(R.id.progress_bar).x = cx.toFloat()
            findViewById<ImageView>(R.id.progress_bar).y = cy.toFloat()
            // Does the same for the authenticate spinner over the authenticate button, using the
            // button's laid-out position from the same layout pass.
            val cxAuth = (findViewById<Button>(R.id.btn_authenticate).x + (findViewById<Button>(R.id.btn_authenticate).width / 2) - (findViewById<ImageView>(R.id.authenticate_progress_bar).height / 2)).toInt()
            val cyAuth = (findViewById<Button>(R.id.btn_authenticate).y + (findViewById<Button>(R.id.btn_authenticate).height / 2) - (findViewById<ImageView>(R.id.authenticate_progress_bar).height / 2)).toInt()
            findViewById<ImageView>(R.id.authenticate_progress_bar).x = cxAuth.toFloat()
            findViewById<ImageView>(R.id.authenticate_progress_bar).y = cyAuth.toFloat()
        })
        // Waits for the container's first layout change, then shows the page for the presenter's
        // current step index. It unsubscribes inside the handler so the page is forced only once,
        // and later layout passes do not jump pages.
        layoutSubscription = RxView.layoutChanges(findViewById<CoordinatorLayout>(R.id.container))
                .map { presenter.getCurrentStepIndex() }
                .subscribe {
                    layoutSubscription?.unsubscribe()
                    showStep(it)
                }

        // Back arrow. previousStep() has to run first, because showPreviousPage() reads the
        // presenter's new index to choose the page. The trigger then sets up the step that is now
        // showing.
        RxView.clicks(findViewById<ImageView>(R.id.btn_prev))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe {
                    presenter.previousStep()
                    showPreviousPage()
                    triggerSubject.onNext(Any())
                }

        // The confirm button only emits on nextSubject. What a click does depends on which step
        // filters below match at that moment.
        RxView.clicks(findViewById<Button>(R.id.btn_confirm))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { nextSubject.onNext(Any()) }

        // Subscribed ahead of the pending-completion pipeline, so within one click it sees the
        // state before dismissCompletion() runs. A click that dismisses completion therefore does
        // not also finish setup.
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isCompleteDismissed() }
                .doOnNext { presenter.finishSetup() }
                .subscribe { }

        // First confirm after pairing has completed. It dismisses the completion state, pulses the
        // step numbers and relabels the three instructions as steps 4 to 6 with a Finish button.
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isCompletePending() }
                .doOnNext { presenter.dismissCompletion() }
                .subscribe {
                    animateSteps()
                    setConfirmLabel(getString(R.string.finish))
                    setFirstStep("4", getString(R.string.have_a_drink))
                    setSecondStep("5", getString(R.string.put_back_even))
                    setThirdStep("6", getString(R.string.detect_and_sync))
                }

        // Opens the confirmation dialog. Its positive button calls presenter.skipCalibration().
        RxView.clicks(findViewById<Button>(R.id.btn_skip_calibration))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe { showSkipCalibrationDialog() }

        // scanning
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isPickStep() }
                .doOnNext {
                    presenter.cancelBonding()
                    resetBottlePicker()
                    startRotation()
                    setConfirmState(false, false)
                }
                .flatMap { presenter.scanForDevices() }
                .subscribe {
                    if (it.found) {
                        showDetectedDevice(it.device!!)
                    } else {
                        showSnackbar(it.error!!)
                        resetBottlePicker()
                        onBackPressed()
                    }
                }

        // select device
        deviceSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .doOnNext { presenter.onDeviceSelected(it) }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    if (presenter.isCompletePending()) {
                        showNextPage()
                        showNextPage()
                        showNextPage()
                    }
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // back on the search step: reset the device picker
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isPrepareStep() }
                .subscribe {
                    presenter.resetBottlePicker()
                    presenter.cancelBonding()
                    stopRotation()
                    resetBottlePicker()
                    setConfirmState(true, true)
                    setConfirmLabel(getString(R.string.cont))
                }

        // location permission and bluetooth check before scanning
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isPrepareStep() }
                .flatMap { rxPermissions.requestEach("android.permission.ACCESS_FINE_LOCATION") }
                .map {
                    // The if-expression's value is discarded, and it.granted is what this map
                    // returns.
                    if (it.granted)
                        true
                    else if (!it.shouldShowRequestPermissionRationale)
                        showSnackbar(getString(R.string.location_permission_disabled))
                    else
                        showLocationRationale()
                    it.granted
                }
                .filter { it }
                .map { BluetoothAdapter.getDefaultAdapter().isEnabled }
                .flatMap {
                    if (it) {
                        Observable.just(it)
                    } else {
                        presenter.requestEnableBluetooth()
                        activityResultSubject.take(1)
                    }
                }
                .doOnNext {
                    if (!it) {
                        showSnackbar(getString(R.string.failed_to_enable_bluetooth))
                    }
                }
                .filter { it }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // skippable step
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isHaveBottleStep() }
                .subscribe {
                    setConfirmState(true, true)
                    setConfirmLabel(getString(R.string.skip))
                }

        // skip
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isHaveBottleStep() }
                .doOnNext { presenter.skipCurrentStep() }
                .subscribe { }

        // show instructions
        RxView.clicks(findViewById<View>(R.id.have_bottle_view).findViewById<Button>(R.id.yes))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // enable continue button
        // show calculated intake
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isResultStep() }
                .flatMap { presenter.intakeText }
                .doOnNext { findViewById<View>(R.id.result_view).findViewById<TextView>(R.id.intake_value).text = it }
                .flatMap { presenter.activityIntakeText }
                .doOnNext { findViewById<View>(R.id.result_view).findViewById<TextView>(R.id.profile_intake_activity).text = it }
                .flatMap { presenter.weatherIntakeText }
                .doOnNext { findViewById<View>(R.id.result_view).findViewById<TextView>(R.id.profile_intake_weather).text = it }
                .subscribe {
                    setConfirmState(true, true)
                    setConfirmLabel(getString(R.string.ok))
                }

        // move to next page
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isResultStep() }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // highlight selected activity
        // enable continue button when an activity is set
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isActivityStep() }
                .flatMap { presenter.selectedActivity }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    ViewCompat.setBackgroundTintList(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.not_active), ContextCompat.getColorStateList(this, if (presenter.isNotActive(it)) R.color.white_theme_accent else R.color.white_theme_color_button_normal))
                    ViewCompat.setBackgroundTintList(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.lightly_active), ContextCompat.getColorStateList(this, if (presenter.isLightlyActive(it)) R.color.white_theme_accent else R.color.white_theme_color_button_normal))
                    ViewCompat.setBackgroundTintList(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.active), ContextCompat.getColorStateList(this, if (presenter.isActive(it)) R.color.white_theme_accent else R.color.white_theme_color_button_normal))
                    ViewCompat.setBackgroundTintList(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.very_active), ContextCompat.getColorStateList(this, if (presenter.isVeryActive(it)) R.color.white_theme_accent else R.color.white_theme_color_button_normal))
                }
                .map { it > 0 }
                .filter { presenter.isActivityStep() }
                .subscribe {
                    setConfirmLabel(getString(R.string.cont))
                    setConfirmState(it, it)
                }

        // require a selected activity before moving next
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isActivityStep() }
                .flatMap { presenter.isActivitySelected() }
                .doOnNext {
                    if (!it) {
                        showSnackbar(getString(R.string.select_activity))
                    }
                }
                .filter { it }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // save not active and move next
        RxView.clicks(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.not_active))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.setActivity(1) }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // save lightly active and move next
        RxView.clicks(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.lightly_active))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.setActivity(2) }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // save active and move next
        RxView.clicks(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.active))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.setActivity(3) }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // save very active and move next
        RxView.clicks(findViewById<View>(R.id.activity_view).findViewById<Button>(R.id.very_active))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.setActivity(4) }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // can continue
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isDimensionsStep() }
                .subscribe {
                    setConfirmState(true, true)
                    setConfirmLabel(getString(R.string.cont))
                }

        // show next page
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isDimensionsStep() }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    triggerSubject.onNext(Any())
                    showNextPage()
                }

        // show height dialog
        // save height
        RxView.clicks(findViewById<View>(R.id.dimensions_view).findViewById<Button>(R.id.btn_height))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.heightPosition }
                .flatMap {
                    BehaviorSubject.create<Int>().apply {
                        showDimensionsList(this, it.first, it.second)
                    }
                }
                .doOnNext { dismissDimensionsDialog() }
                .flatMap { presenter.setHeight(it) }
                .subscribe { }

        // show weight dialog
        // save weight
        RxView.clicks(findViewById<View>(R.id.dimensions_view).findViewById<Button>(R.id.btn_weight))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.weightPosition }
                .flatMap {
                    BehaviorSubject.create<Int>().apply {
                        showDimensionsList(this, it.first, it.second)
                    }
                }
                .doOnNext { dismissDimensionsDialog() }
                .flatMap { presenter.setWeight(it) }
                .subscribe { }

        // show system picker
        // save unit system
        RxView.clicks(findViewById<View>(R.id.dimensions_view).findViewById<Button>(R.id.btn_change_units))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.unitNames }
                .flatMap {
                    BehaviorSubject.create<Int>().apply {
                        showDimensionsArray(this, it)
                    }
                }
                .doOnNext { dismissDimensionsDialog() }
                .flatMap { presenter.setUnitSystem(it) }
                .subscribe { }

        // enable continue button
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isBirthdayStep() }
                .subscribe {
                    setConfirmState(true, true)
                    setConfirmLabel(getString(R.string.cont))
                }

        // move to next page
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isBirthdayStep() }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // show date picker for age
        // save age
        val birthdaySubject = AtomicReference<PublishSubject<PickedDate>?>(PublishSubject.create<PickedDate>())
        // Opens the date picker at the stored birth date, then saves the year, month and day that
        // come back.
        RxView.clicks(findViewById<View>(R.id.birthday_view).findViewById<Button>(R.id.birthday_selector))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.birthDate }
                .doOnNext {
                    birthdaySubject.set(PublishSubject.create<PickedDate>())
                    showDatePicker(it.year, it.monthOfYear, it.dayOfMonth, birthdaySubject.get()!!)
                }
                .flatMap(PickedDateSubjectSelector(birthdaySubject))
                .flatMap { presenter.setBirthDate(it.year, it.monthOfYear, it.dayOfMonth) }
                .subscribe { }

        // restore the selected gender
        // enable continue button when a gender is selected
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isGenderStep() }
                .flatMap { presenter.isMaleSelected() }
                .doOnNext { if (it) highlightMale() }
                .flatMap { presenter.isFemaleSelected() }
                .doOnNext { if (it) highlightFemale() }
                .flatMap { presenter.getGender() }
                .filter { presenter.isGenderStep() }
                .subscribe {
                    setConfirmLabel(getString(R.string.cont))
                    setConfirmState(it != null, it != null)
                }

        // advance to age when gender is set
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isGenderStep() }
                .flatMap { presenter.isGenderSet() }
                .doOnNext {
                    if (!it) {
                        showSnackbar(getString(R.string.gender_not_set))
                    }
                }
                .filter { it }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // save male and move next
        RxView.clicks(findViewById<View>(R.id.gender_view).findViewById<Button>(R.id.gender_male))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .doOnNext { highlightMale() }
                .flatMap { presenter.saveMale() }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // save female and move next
        RxView.clicks(findViewById<View>(R.id.gender_view).findViewById<Button>(R.id.gender_female))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .doOnNext { highlightFemale() }
                .flatMap { presenter.saveFemale() }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // name step: enable continue button and focus the name input
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isNameStep() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onNameChecked()
                    setConfirmState(true, true)
                    setConfirmLabel(getString(R.string.cont))
                    focusNameInput()
                    showNameKeyboard()
                }

        // check name if its empty. Show name set error
        nextSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isNameStep() }
                .flatMap { presenter.isNameValid(getName()) }
                .doOnNext {
                    if (!it)
                        setNameError(getString(R.string.name_error))
                }
                .filter { it }
                .doOnNext { hideKeyboard() }
                .flatMap { presenter.saveName(getName()) }
                .flatMap { presenter.advanceStep() }
                .subscribe {
                    showNextPage()
                    triggerSubject.onNext(Any())
                }

        // Local to onCreate and captured by the lambdas below, so the second doOnNext cancels the
        // animator the first one started for the same click.
        var resetAnimator: ObjectAnimator? = null
        // Reset-password page. An invalid email only sets the field error. A valid one swaps the
        // button for a spinner until the request returns. On success (first) the flipper returns
        // to the page for the presenter's current step index, and otherwise the message (second)
        // is shown.
        RxView.clicks(findViewById<Button>(R.id.btn_reset_password))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.isEmailValid(getResetEmail()) }
                .doOnNext { if (!it) setResetPasswordError(getString(R.string.email_error)) }
                .filter { it }
                .doOnNext {
                    hideKeyboard()
                    resetAnimator = rotationAnimator(findViewById<ImageView>(R.id.reset_progress_bar))
                    resetAnimator?.start()
                    setResetPasswordVisible(false)
                    setResetProgressVisible(true)
                }
                .flatMap { presenter.requestPasswordReset(getResetEmail()) }
                .doOnNext {
                    setResetPasswordVisible(true)
                    setResetProgressVisible(false)
                    resetAnimator?.cancel()
                }
                .subscribe {
                    if (it.first)
                        showPreviousPage()
                    else
                        showSnackbar(it.second)
                }

        // login step: show the email keyboard
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .filter { presenter.isLoginStep() }
                .subscribe {
                    showEmailKeyboard()
                    onStepSkipped()
                    setConfirmState(false, false)
                }

        // show reset password input
        RxView.clicks(findViewById<Button>(R.id.btn_forgot_password))
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .flatMap { presenter.openPasswordReset() }
                .subscribe {
                    showNextPage()
                }
    }

    /**
     * Binds the bottle service before the bonding and calibration pipelines subscribe. Every
     * triggerSubject pipeline here gets the last trigger at once, so returning to the app re-runs
     * the setup for the current step.
     */
    override fun onStart() {
        super.onStart()
        presenter.bindBottleService()

        var progressAnimator: ObjectAnimator? = null
        // doOnUnsubscribe sits above bindUntilEvent, so the unsubscribe at STOP passes up through
        // it. That cancels bonding and stops the spinner whenever the activity stops.
        triggerSubject
                .doOnUnsubscribe {
                    presenter.cancelBonding()
                    progressAnimator?.cancel()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isCompletePending() }
                .doOnNext {
                    setConfirmState(false, false)
                    setProgressVisible(true)
                    progressAnimator = rotationAnimator(findViewById<ImageView>(R.id.progress_bar))
                    progressAnimator?.start()
                    setFirstStep("1", getString(R.string.fill_bottle))
                    setSecondStep("2", getString(R.string.put_on_even_surface))
                    setThirdStep("3", getString(R.string.detect_and_sync))
                }
                .flatMap {
                    presenter.observeBonding()
                }
                .subscribe {
                    // Success pulses the step numbers and offers Continue. Failure clears the
                    // picker, shows a snackbar and presses back twice, so the presenter moves two
                    // steps back, or the activity's default back runs once the presenter returns
                    // false.
                    val label = if (it.successful) {
                        animateSteps()
                        getString(R.string.cont)
                    } else {
                        val label = getString(R.string.next)
                        resetBottlePicker()
                        showSnackbar(getString(R.string.setup_failed))
                        onBackPressed()
                        onBackPressed()
                        label
                    }

                    progressAnimator?.cancel()
                    setProgressVisible(false)
                    setConfirmState(true, true)
                    setConfirmLabel(label)
                }

        // show full calibration button
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isCalibrateFullStep() }
                .subscribe {
                    findViewById<Button>(R.id.btn_measure_full).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.calibrate_full_progress_bar).visibility = View.INVISIBLE
                }

        // calibrate full bottle
        var calibrateFullAnimator: ObjectAnimator? = null
        // Hides the measure button behind a spinner while full calibration runs. Success (first)
        // opens the setup-complete dialog, whose OK finishes setup. Otherwise an error dialog
        // appears only when second is true, and with both false just the button comes back.
        RxView.clicks(findViewById<Button>(R.id.btn_measure_full))
                .doOnUnsubscribe {
                    presenter.cancelCalibrateFull()
                    calibrateFullAnimator?.cancel()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .doOnNext {
                    findViewById<Button>(R.id.btn_measure_full).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.calibrate_full_progress_bar).visibility = View.VISIBLE

                    calibrateFullAnimator = rotationAnimator(findViewById<ImageView>(R.id.calibrate_full_progress_bar))
                    calibrateFullAnimator?.start()

                }
                .flatMap { presenter.observeCalibrateFull() }
                .doOnNext {
                    findViewById<Button>(R.id.btn_measure_full).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.calibrate_full_progress_bar).visibility = View.INVISIBLE
                    calibrateFullAnimator?.cancel()
                }
                .subscribe {
                    if (it.first) {
                        showTrackerSetupDialog()
                    } else if (it.second) {
                        showErrorDialog(getString(R.string.calibration_failed))
                    }
                }

        // show empty calibration button
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isCalibrateEmptyStep() }
                .subscribe {
                    findViewById<Button>(R.id.btn_measure_empty).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.calibrate_empty_progress_bar).visibility = View.INVISIBLE
                }

        // calibrate empty bottle
        var calibrateEmptyAnimator: ObjectAnimator? = null
        // Same as full calibration, but success advances the wizard. flatMap holds the calibration
        // pair until advanceStep emits, so the page flips only after the presenter has moved.
        RxView.clicks(findViewById<Button>(R.id.btn_measure_empty))
                .doOnUnsubscribe {
                    presenter.cancelCalibrateEmpty()
                    calibrateEmptyAnimator?.cancel()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .doOnNext {
                    findViewById<Button>(R.id.btn_measure_empty).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.calibrate_empty_progress_bar).visibility = View.VISIBLE

                    calibrateEmptyAnimator = rotationAnimator(findViewById<ImageView>(R.id.calibrate_empty_progress_bar))
                    calibrateEmptyAnimator?.start()

                }
                .flatMap { presenter.observeCalibrateEmpty() }
                .flatMap { if (it.first) presenter.advanceStep().flatMap(PairJustFunc(it)) else Observable.just(it) }
                .doOnNext {
                    findViewById<Button>(R.id.btn_measure_empty).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.calibrate_empty_progress_bar).visibility = View.INVISIBLE
                    calibrateEmptyAnimator?.cancel()
                }
                .subscribe {
                    if (it.first) {
                        showNextPage()
                        triggerSubject.onNext(Any())
                    } else if (it.second) {
                        showErrorDialog(getString(R.string.calibration_failed))
                    }
                }

        // Pair step: spins the loader while waiting for bonding. On success it connects the
        // device, advances, stops the spinner and shows a check mark.
        var pairAnimator: ObjectAnimator? = null
        triggerSubject
                .doOnUnsubscribe {
                    presenter.cancelBonding()
                    pairAnimator?.cancel()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isPairStep() }
                .doOnNext {
                    // Cancels an animator left from an earlier trigger before making a new one, so
                    // two animators never drive the same image.
                    pairAnimator?.cancel()
                    pairAnimator = rotationAnimator(findViewById<ImageView>(R.id.pair_progress_bar))
                    findViewById<View>(R.id.pair_bottle_view).findViewById<ImageView>(R.id.pair_progress_bar).setImageResource(R.drawable.ic_loader)
                    pairAnimator!!.start()
                }
                .flatMap { presenter.observeBonding() }
                .doOnNext {
                    if (it.successful)
                        presenter.connectDevice()
                }
                .flatMap { if (it.successful) presenter.advanceStep().map(BondStateJustFunc(it)) else Observable.just(it) }
                .doOnNext {
                    pairAnimator?.cancel()
                    // Resets the rotation after cancelling, because the cancelled animator leaves
                    // the image at whatever angle it had reached, and the check icon is meant to
                    // show upright.
                    findViewById<View>(R.id.pair_bottle_view).findViewById<ImageView>(R.id.pair_progress_bar).setRotation(0f)
                    if (it.successful)
                        findViewById<View>(R.id.pair_bottle_view).findViewById<ImageView>(R.id.pair_progress_bar).setImageResource(R.drawable.ic_check)
                }
                .subscribe {
                    if (it.successful) {
                        // Waits one second so the check mark is visible before the page changes.
                        // If the device needs no PIN, the no-PIN dialog follows the flip.
                        Handler(Looper.getMainLooper()).postDelayed({
                            showNextPage()
                            triggerSubject.onNext(Any())
                            if (!it.pinRequired)
                                showNoPinDialog()
                        }, 1000)
                    } else {
                        // Bonding failure goes back two steps, as in the completion pipeline, and
                        // then shows a Next button.
                        val label = getString(R.string.next)
                        resetBottlePicker()
                        showErrorDialog(getString(R.string.setup_failed))
                        onBackPressed()
                        onBackPressed()
                        setConfirmState(true, true)
                        setConfirmLabel(label)
                    }
                }

        // set height button label
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isDimensionsStep() }
                .flatMap { presenter.heightText }
                .subscribe {
                    findViewById<View>(R.id.dimensions_view).findViewById<Button>(R.id.btn_height).text = it
                }

        // set weight button label
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isDimensionsStep() }
                .flatMap { presenter.weightText }
                .subscribe {
                    findViewById<View>(R.id.dimensions_view).findViewById<Button>(R.id.btn_weight).text = it
                }

        // set unit system button label
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isDimensionsStep() }
                .flatMap { presenter.unitLabel }
                .subscribe {
                    findViewById<View>(R.id.dimensions_view).findViewById<Button>(R.id.btn_change_units).text = it
                }

        // set age
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isBirthdayStep() }
                .flatMap { presenter.birthDayText }
                .subscribe {
                    findViewById<Button>(R.id.birthday_selector).text = it
                }

        // refill saved name
        triggerSubject
                .bindUntilEvent(this, ActivityEvent.STOP)
                .filter { presenter.isNameStep() }
                .flatMap { presenter.userName }
                .subscribe {
                    findViewById<View>(R.id.name_view).findViewById<TextInputEditText>(R.id.name_input).setText(it)
                }

        // Shared by the email and Facebook login pipelines, and only one of them can be in
        // progress at a time because both hide both buttons.
        var authenticateAnimator: ObjectAnimator? = null
        // Authenticate: the email must be valid and the password non-empty, otherwise the field
        // error is set and the click stops. Then both buttons are swapped for a spinner while
        // presenter.register runs. Success advances once but flips two pages, and failure shows
        // the message (second).
        authenticateSubscription = RxView.clicks(findViewById<Button>(R.id.btn_authenticate))
                .doOnUnsubscribe { authenticateSubscription?.unsubscribe() }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .flatMap { presenter.isEmailValid(getEmail()) }
                .doOnNext { if (!it) setEmailError(getString(R.string.email_error)) }
                .filter { it }
                .flatMap { presenter.isPasswordNotEmpty(getPassword()) }
                .doOnNext { if (!it) setPasswordError(getString(R.string.password_error)) }
                .filter { it }
                .doOnNext {
                    hideKeyboard()
                    setAuthenticateVisible(false)
                    setFacebookLoginVisible(false)
                    setAuthenticateProgressVisible(true)
                    authenticateAnimator = rotationAnimator(findViewById<ImageView>(R.id.authenticate_progress_bar))
                    authenticateAnimator?.start()
                }
                .flatMap {
                    presenter.register(getEmail(),
                            getPassword())
                }
                .doOnNext {
                    setAuthenticateVisible(true)
                    setFacebookLoginVisible(true)
                    setAuthenticateProgressVisible(false)
                    authenticateAnimator?.cancel()
                }
                .flatMap { if (it.first) presenter.advanceStep().flatMap(PairStringJustFunc(it)) else Observable.just(it) }
                .subscribe {
                    if (it.first) {
                        showNextPage()
                        showNextPage()
                        triggerSubject.onNext(Any())
                    } else {
                        showSnackbar(it.second)
                    }
                }

        // Each Facebook click makes a new subject for the login helper to complete, and the
        // reference is what VoidToObservableFunc is given, so the token from this click is what
        // reaches loginWithFacebook.
        val facebookAuthenticateSubject = AtomicReference<PublishSubject<String>?>(PublishSubject.create<String>())
        RxView.clicks(findViewById<Button>(R.id.btn_facebook_login))
                .bindUntilEvent(this, ActivityEvent.STOP)
                .doOnNext {
                    facebookAuthenticateSubject.set(PublishSubject.create<String>())
                    facebookAuthenticator.logIn(facebookAuthenticateSubject.get()!!)
                }
                .flatMap(VoidToObservableFunc(facebookAuthenticateSubject))
                .doOnNext { hideKeyboard() }
                .doOnNext {
                    setAuthenticateProgressVisible(true)
                    setAuthenticateVisible(false)
                    setFacebookLoginVisible(false)
                    authenticateAnimator = rotationAnimator(findViewById<ImageView>(R.id.authenticate_progress_bar))
                    authenticateAnimator?.start()
                }
                .flatMap { presenter.loginWithFacebook(it) }
                .doOnNext {
                    setAuthenticateProgressVisible(false)
                    setAuthenticateVisible(true)
                    setFacebookLoginVisible(true)
                    authenticateAnimator?.cancel()
                }
                .flatMap { if (it.first) presenter.advanceStep().flatMap(PairStringJustFunc(it)) else Observable.just(it) }
                .onErrorReturn { Pair(false, getString(R.string.unknown_authentication_error)) }
                .subscribe {
                    if (it.first) {
                        showNextPage()
                        showNextPage()
                        triggerSubject.onNext(Any())
                    } else {
                        showSnackbar(it.second)
                    }
                }

        // Shows the blocking connection-lost dialog while the presenter reports true, and
        // dismisses it on false. It is bound to STOP, so it only reacts while started.
        presenter.isConnectionLost()
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe {
                    if (it)
                        showConnectionLostDialog()
                    else
                        dismissConnectionLostDialog()
                }
    }

    /**
     * Full turn every 1500 ms, repeated without end, slowing towards the end of each turn. The
     * caller owns the animator and must cancel it, as every pipeline here does when its work
     * returns or unsubscribes.
     */
    private fun rotationAnimator(target: View): ObjectAnimator {
        val rotation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).setDuration(1500)
        rotation.interpolator = DecelerateInterpolator()
        rotation.repeatCount = ValueAnimator.INFINITE
        return rotation
    }

    /**
     * Unbinds the service that onStart bound. The STOP-bound pipelines, and their cancel hooks,
     * end with this lifecycle event.
     */
    override fun onStop() {
        super.onStop()
        presenter.unbindBottleService()
    }

    /**
     * Releases the presenter. No pipeline queries it after this, since the DESTROY-bound ones end
     * with this lifecycle event.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        subscriptions.clear()
    }

    /**
     * The presenter decides whether a previous step exists. If one does, the flipper jumps to the
     * presenter's new index and the trigger re-runs that step's setup. If not, the activity's
     * default back runs. The pipelines that press back twice rely on this to step back twice.
     */
    override fun onBackPressed() {
        if (presenter.goToPreviousStep()) {
            showPreviousPage()
            triggerSubject.onNext(Any())
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only results for Navigator's request code go to the Bluetooth wait. Every result is also
     * passed to the Facebook helper, which handles its own request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Navigator.getRequestCode())
            activityResultSubject.onNext(resultCode == Activity.RESULT_OK)
        facebookAuthenticator.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * INVISIBLE keeps the view's space in layout, unlike GONE. The same holds for the helpers
     * below.
     */
    fun setAuthenticateVisible(visible: Boolean) {
        findViewById<Button>(R.id.btn_authenticate).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setAuthenticateProgressVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.authenticate_progress_bar).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setFacebookLoginVisible(visible: Boolean) {
        findViewById<Button>(R.id.btn_facebook_login).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Disabling clears the text as well, so any caller that re-enables the button must set the
     * label afterwards. Every pipeline here calls setConfirmLabel after or with it.
     */
    fun setConfirmState(enabled: Boolean, visible: Boolean) {
        findViewById<Button>(R.id.btn_confirm).isEnabled = enabled
        if (!enabled)
            findViewById<Button>(R.id.btn_confirm).text = null
        findViewById<Button>(R.id.btn_confirm).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setProgressVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.progress_bar).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Recentres the reset spinner over the reset button on every call, from the button's current
     * position, using the same half-height calculation as onCreate.
     */
    fun setResetProgressVisible(visible: Boolean) {
        val cx = (findViewById<Button>(R.id.btn_reset_password).x + (findViewById<Button>(R.id.btn_reset_password).width / 2) - (findViewById<ImageView>(R.id.reset_progress_bar).height / 2)).toInt()
        val cy = (findViewById<Button>(R.id.btn_reset_password).y + (findViewById<Button>(R.id.btn_reset_password).height / 2) - (findViewById<ImageView>(R.id.reset_progress_bar).height / 2)).toInt()

        findViewById<ImageView>(R.id.reset_progress_bar).x = cx.toFloat()
        findViewById<ImageView>(R.id.reset_progress_bar).y = cy.toFloat()
        findViewById<ImageView>(R.id.reset_progress_bar).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setResetPasswordVisible(visible: Boolean) {
        findViewById<Button>(R.id.btn_reset_password).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun showSnackbar(error: String) {
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.container), error, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Wrapped in DialogHostFragment and shown through showDialog. A positive answer tells the
     * presenter to skip calibration.
     */
    fun showSkipCalibrationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.skip_calibration_title))
        builder.setMessage(getString(R.string.skip_calibration_message))
        builder.setPositiveButton(getString(R.string.skip_confirm), { _, _ -> presenter.skipCalibration() })
        builder.setNegativeButton(getString(R.string.skip_cancel), { dialog, _ -> dialog.dismiss() })
        val hostFragment = DialogHostFragment()
        hostFragment.setDialog(builder.create())
        showDialog(hostFragment, "skip_alert_dialog")
    }

    /**
     * The tag check keeps repeated true values from stacking dialogs. The dialog has no button and
     * can't be cancelled, so it closes only through dismissConnectionLostDialog.
     */
    fun showConnectionLostDialog() {
        if (fragmentManager.findFragmentByTag("connection_lost_dialog") == null) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.tracker_disconnect_title))
            builder.setMessage(getString(R.string.tracker_disconnect_message))
            builder.setPositiveButton(null, null)
            val hostFragment = DialogHostFragment()
            hostFragment.setDialog(builder.create())
            hostFragment.isCancelable = false
            showDialog(hostFragment, "connection_lost_dialog")
        }
    }

    fun showErrorDialog(error: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.whoops))
        builder.setMessage(error)
        builder.setPositiveButton(getString(R.string.got_it), { dialog, _ -> dialog.dismiss() })
        val hostFragment = DialogHostFragment()
        hostFragment.setDialog(builder.create())
        showDialog(hostFragment, "alert_dialog")
    }

    /**
     * DatePickedEmitter is given the subject, and the onCreate birthday pipeline waits on that
     * subject for the chosen date.
     */
    fun showDatePicker(year: Int, monthOfYear: Int, dayOfMonth: Int, subject: PublishSubject<PickedDate>) {
        val picker = DatePickerDialog.newInstance(DatePickedEmitter(subject), year, monthOfYear, dayOfMonth)
        showDialog(picker, "date_picker_dialog")
    }

    fun showLocationRationale() {
        showDialog(LocationRationaleDialogFragment(), "location_rationale_dialog")
    }

    /**
     * Can't be cancelled, so the user must press OK, which finishes setup.
     */
    private fun showTrackerSetupDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.tracker_setup_complete))
        builder.setMessage(getString(R.string.tracker_setup_message))
        builder.setPositiveButton(R.string.ok, { _, _ -> presenter.finishSetup() })
        builder.setNegativeButton(null, null)
        builder.setCancelable(false)
        val hostFragment = DialogHostFragment()
        hostFragment.setDialog(builder.create())
        showDialog(hostFragment, "tracker_setup_dialog")
    }

    /**
     * The list variant keeps the given selection, while the array variant always preselects index
     * 0. Both pass the subject to ChooseItemAdapter, which reports the pick.
     */
    fun showDimensionsList(subject: BehaviorSubject<Int>, list: List<String>, selection: Int) {
        showDimensionsDialog(ChooseItemAdapter(this, subject, list), selection)
    }

    fun showDimensionsArray(subject: BehaviorSubject<Int>, list: Array<String>) {
        showDimensionsDialog(ChooseItemAdapter(this, subject, list), 0)
    }

    /**
     * Uses the "dimensions_dialog" tag, which dismissDimensionsDialog looks up to close it.
     */
    private fun showDimensionsDialog(adapter: ArrayAdapter<String>, selection: Int) {
        val dialog = SingleChoiceDialogFragment()
        dialog.setChoices(adapter, selection)
        showDialog(dialog, "dimensions_dialog")
    }

    fun dismissConnectionLostDialog() {
        dismissDialog("connection_lost_dialog")
    }

    /**
     * Moves one page relative to the one showing, so forward moves depend on the flipper and
     * presenter staying in step. Pipelines that skip pages call it several times.
     */
    fun showNextPage() {
        findViewById<FixedViewFlipper>(R.id.view_flipper).setInAnimation(this, R.anim.page_next_in)
        findViewById<FixedViewFlipper>(R.id.view_flipper).setOutAnimation(this, R.anim.page_next_out)
        findViewById<FixedViewFlipper>(R.id.view_flipper).showNext()
    }

    /**
     * Jumps to the page at the presenter's current index rather than one page back, so it must be
     * called after the presenter has changed step.
     */
    fun showPreviousPage() {
        findViewById<FixedViewFlipper>(R.id.view_flipper).setInAnimation(this, R.anim.page_previous_in)
        findViewById<FixedViewFlipper>(R.id.view_flipper).setOutAnimation(this, R.anim.page_previous_out)
        findViewById<FixedViewFlipper>(R.id.view_flipper).displayedChild = presenter.getCurrentStepIndex()
    }

    /**
     * Stops the searching animation, changes the heading to the detected text and adds the device
     * to the visible list.
     */
    fun showDetectedDevice(device: BluetoothDevice) {
        findViewById<View>(R.id.pick_bottle_view).findViewById<ImageView>(R.id.rotating_bottle).clearAnimation()
        findViewById<View>(R.id.pick_bottle_view).findViewById<TextView>(R.id.sub_summary).visibility = View.INVISIBLE
        findViewById<View>(R.id.pick_bottle_view).findViewById<TextView>(R.id.pair_bottle_summary).setText(R.string.device_detected)
        findViewById<View>(R.id.pick_bottle_view).findViewById<RecyclerView>(R.id.devices_list).visibility = View.VISIBLE
        adapter.addDevice(device)
    }

    /**
     * The animation starts only while the list is empty. The page is measured first so the image
     * has a measured size for the pivot, e.g. 120x240 gives a pivot of (60,120). Each run turns
     * 180° in 2 s and restarts from 0.
     */
    fun startRotation() {
        if (adapter.itemCount == 0) {
            findViewById<View>(R.id.pick_bottle_view).measure(0, 0)
            val rotateAnim = RotateAnimation(0f, 180f,
                    (findViewById<View>(R.id.pick_bottle_view).findViewById<ImageView>(R.id.rotating_bottle).measuredWidth / 2).toFloat(),
                    (findViewById<View>(R.id.pick_bottle_view).findViewById<ImageView>(R.id.rotating_bottle).measuredHeight / 2).toFloat())
            rotateAnim.repeatMode = Animation.RESTART
            rotateAnim.repeatCount = Animation.INFINITE
            rotateAnim.interpolator = AccelerateDecelerateInterpolator()
            rotateAnim.duration = 2000
            findViewById<View>(R.id.pick_bottle_view).findViewById<ImageView>(R.id.rotating_bottle).startAnimation(rotateAnim)
        }
    }

    fun stopRotation() {
        findViewById<View>(R.id.pick_bottle_view).findViewById<ImageView>(R.id.rotating_bottle).clearAnimation()
    }

    /**
     * Tints the chosen gender button with the accent colour and the other with the normal colour.
     */
    fun highlightFemale() {
        ViewCompat.setBackgroundTintList(findViewById<View>(R.id.gender_view).findViewById<Button>(R.id.gender_male),
                ContextCompat.getColorStateList(this, R.color.white_theme_color_button_normal))
        ViewCompat.setBackgroundTintList(findViewById<View>(R.id.gender_view).findViewById<Button>(R.id.gender_female),
                ContextCompat.getColorStateList(this, R.color.white_theme_accent))
    }

    fun highlightMale() {
        ViewCompat.setBackgroundTintList(findViewById<View>(R.id.gender_view).findViewById<Button>(R.id.gender_male),
                ContextCompat.getColorStateList(this, R.color.white_theme_accent))
        ViewCompat.setBackgroundTintList(findViewById<View>(R.id.gender_view).findViewById<Button>(R.id.gender_female),
                ContextCompat.getColorStateList(this, R.color.white_theme_color_button_normal))
    }

    /**
     * The login and name getters read the current text from their inputs on each call.
     */
    fun getPassword(): String {
        return findViewById<View>(R.id.login_view).findViewById<TextInputEditText>(R.id.password_input).text.toString()
    }

    fun getEmail(): String {
        return findViewById<View>(R.id.login_view).findViewById<TextInputEditText>(R.id.email_input).text.toString()
    }

    fun getName(): String {
        return findViewById<View>(R.id.name_view).findViewById<TextInputEditText>(R.id.name_input).text.toString()
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Each step row has a number and a label, and the complete and completion-pending pipelines
     * rewrite all three rows together.
     */
    fun setFirstStep(step: String, label: String) {
        findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.first_number).text = step
        findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.first_label).text = label
    }

    fun setSecondStep(step: String, label: String) {
        findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.second_number).text = step
        findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.second_label).text = label
    }

    fun setThirdStep(step: String, label: String) {
        findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.third_number).text = step
        findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.third_label).text = label
    }

    fun onStepSkipped() {

    }

    fun setEmailError(error: String) {
        findViewById<TextInputLayout>(R.id.email_input_layout).error = error
    }

    fun setPasswordError(error: String) {
        findViewById<TextInputLayout>(R.id.password_input_layout).error = error
    }

    fun onNameChecked() {

    }

    /**
     * Use after setConfirmState, because disabling clears the text.
     */
    fun setConfirmLabel(label: String) {
        findViewById<Button>(R.id.btn_confirm).text = label
    }

    fun setNameError(error: String) {
        findViewById<TextInputLayout>(R.id.name_input_layout).error = error
    }

    fun focusNameInput() {
        findViewById<TextInputEditText>(R.id.name_input).requestFocus()
    }

    /**
     * Posted to the main looper with a 200 ms delay, so the keyboard request runs after the
     * current page change has been handled.
     */
    fun showEmailKeyboard() {
        Handler(Looper.getMainLooper()).postDelayed({ ConversionUtils.getInputMethodManager(this).showSoftInput(findViewById<TextInputEditText>(R.id.email_input), InputMethodManager.SHOW_IMPLICIT) }, 200)
    }

    fun showNameKeyboard() {
        ConversionUtils.getInputMethodManager(this).showSoftInput(findViewById<TextInputEditText>(R.id.name_input), InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Absolute jump with no animation change, used once after the first layout to show the
     * presenter's step.
     */
    fun showStep(viewIndex: Int) {
        findViewById<FixedViewFlipper>(R.id.view_flipper).displayedChild = viewIndex
    }

    /**
     * Clears the listed devices and restores the subtitle and the pair heading. It does not touch
     * the list's visibility or the animation.
     */
    fun resetBottlePicker() {
        adapter.clearDevices()
        findViewById<View>(R.id.pick_bottle_view).findViewById<TextView>(R.id.sub_summary).visibility = View.VISIBLE
        findViewById<View>(R.id.pick_bottle_view).findViewById<TextView>(R.id.pair_bottle_summary).setText(R.string.pair_bottle)
    }

    /**
     * Pulses the three step numbers to 1.4x and back, starting 0, 400 and 800 ms apart. Each pulse
     * lasts 600 ms, so the pulses overlap, e.g. the second begins at 400 while the first runs
     * until 600.
     */
    fun animateSteps() {
        val first = createScaleAnimator(findViewById<TextView>(R.id.first_number), 1.4f)
        val secondFirst = createScaleAnimator(findViewById<TextView>(R.id.first_number), 1f)
        val second = createScaleAnimator(findViewById<TextView>(R.id.second_number), 1.4f)
        val secondSecond = createScaleAnimator(findViewById<TextView>(R.id.second_number), 1f)
        val third = createScaleAnimator(findViewById<TextView>(R.id.third_number), 1.4f)
        val secondThird = createScaleAnimator(findViewById<TextView>(R.id.third_number), 1f)
        playStepAnimation(first, secondFirst, 0).start()
        playStepAnimation(second, secondSecond, 400).start()
        playStepAnimation(third, secondThird, 800).start()
    }

    /**
     * Reads the reset-password input directly by id rather than through a page container.
     */
    fun getResetEmail(): String {
        return findViewById<TextInputEditText>(R.id.reset_password_input).text.toString()
    }

    fun setResetPasswordError(error: String) {
        findViewById<TextInputLayout>(R.id.reset_password_input_layout).error = error
    }

    /**
     * Finds the dialog by the tag set in showDimensionsDialog and dismisses it after a choice.
     */
    fun dismissDimensionsDialog() {
        (fragmentManager.findFragmentByTag("dimensions_dialog") as DialogFragment).dismiss()
    }

    /**
     * Shown straight from the builder, not through DialogHostFragment, so it is not managed by the
     * fragment manager.
     */
    fun showNoPinDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.no_pin_title)
        builder.setMessage(getString(R.string.no_pin_desc))
        builder.setPositiveButton(getString(R.string.ok), { dialog, _ -> dialog.dismiss() })
        builder.show()
    }

    /**
     * Setting the set's duration overrides each child's, so the grow and the shrink take 300 ms
     * each and a pulse takes 600 ms after its delay.
     */
    private fun playStepAnimation(first: ObjectAnimator, second: ObjectAnimator, startDelay: Long): AnimatorSet {
        val sequentially = AnimatorSet()
        sequentially.playSequentially(first, second)
        sequentially.duration = 300
        sequentially.startDelay = startDelay
        sequentially.interpolator = FastOutSlowInInterpolator()
        return sequentially
    }

    /**
     * Only an end value is given, so the animator starts from the view's current scale. The shrink
     * step therefore animates from wherever the grow ended.
     */
    private fun createScaleAnimator(target: Any, scale: Float): ObjectAnimator {
        val holderX = PropertyValuesHolder.ofFloat("scaleX", scale)
        val holderY = PropertyValuesHolder.ofFloat("scaleY", scale)
        return ObjectAnimator.ofPropertyValuesHolder(target, holderX, holderY)
    }
}
