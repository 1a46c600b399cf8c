/*
 * Drives the onboarding screens end to end under Robolectric against a BackendStandIn server,
 * whose URL reaches the app through a system property; the bottle tests reach a BottleStandIn
 * through the real BackgroundService binder. OnboardingScreen holds the shared fixture: setUp
 * starts the backend and makes Rx IO work run inline, start builds the activity, and the helpers
 * type, click and read views. Each click idles the main looper so queued work settles before an
 * assertion. bottlePages walks from login to the scan page and taps the advertised bottle, and
 * each subclass's test carries on from there to pairing, skipped calibration or the bonded-bottle
 * steps.
 */
package com.pelritor.h2opal.ui.onboarding

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.google.gson.Gson
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.stubs.bottle.BottleStandIn
import com.pelritor.h2opal.noonMillisOf
import com.pelritor.h2opal.ui.home.HomeActivity
import com.pelritor.h2opal.ui.tracker.openTracker
import com.pelritor.h2opal.isAnimated
import com.pelritor.h2opal.visibleTexts
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.time.Duration
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers.getField
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

// Onboarding as a user runs it: the real application and component against the backend stand-in.
@RunWith(RobolectricTestRunner::class)
abstract class OnboardingScreen {
    /**
     * Started in setUp and shut down in tearDown; JUnit builds a new test instance per test, so
     * each test gets its own server and account store.
     */
    protected val backend = BackendStandIn()
    protected val email = "ann@example.com"
    /**
     * Set by start; every view helper below reads from this activity, so start must run before any
     * of them.
     */
    protected lateinit var a: OnBoardingActivity
    /**
     * Kept so a test can drive lifecycle steps such as pause, stop, start and resume on the same
     * running activity.
     */
    protected lateinit var screen: ActivityController<OnBoardingActivity>
    /**
     * Only assigned in bottlePages; the pairing test later calls it directly to run a sync.
     */
    protected lateinit var service: BackgroundService
    /**
     * Captured at construction so tearDown can restore it after a test changes the default zone.
     */
    private val zone = DateTimeZone.getDefault()

    @Before
    fun setUp() {
        backend.start()
        // The backend URL is handed over through this property before any activity is built.
        System.setProperty(BackendStandIn.urlProperty, backend.url)
        // With IO work on an immediate scheduler, backend calls run on the calling thread, so one
        // click plus idle is enough to see their result.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
    }

    @After
    fun tearDown() {
        // Undoes the hook and any zone change, so the next test in the same JVM starts from
        // defaults.
        RxJavaHooks.reset()
        DateTimeZone.setDefault(zone)
        backend.shutdown()
    }

    /**
     * index goes to createIntent; tests pass a page number (8 or 9) to open onboarding partway,
     * and -1 otherwise. setup() takes the activity through create, start and resume, and idle then
     * runs whatever it posted.
     */
    protected fun start(index: Long = -1) {
        screen = Robolectric.buildActivity(OnBoardingActivity::class.java,
                OnBoardingActivity.createIntent(RuntimeEnvironment.getApplication(), index)).setup()
        a = screen.get()
        idle()
    }

    /**
     * Runs every task queued on the main looper; without it, posted UI updates would not show yet.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Pages are child indexes of the flipper: 0 is login, 1 password reset, 2 the name page, and
     * the bottle flow goes up to 14.
     */
    protected fun page() = a.findViewById<ViewFlipper>(R.id.view_flipper).displayedChild
    protected fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
    protected fun type(id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    protected fun click(id: Int) {
        a.findViewById<TextView>(id).performClick()
        idle()
    }
    /**
     * Null when the layout shows no error.
     */
    protected fun error(id: Int) = a.findViewById<TextInputLayout>(id).error?.toString()
    /**
     * Consumes the next started activity from the shadow's queue, so a second call sees the one
     * after; only an intent for HomeActivity counts.
     */
    protected fun wentHome() = shadowOf(a).nextStartedActivity?.component?.className == HomeActivity::class.java.name
    protected fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * The default password matches the hash the refused-login test registers for the same account.
     */
    protected fun logIn(password: String = "secret") {
        type(R.id.email_input, email)
        type(R.id.password_input, password)
        click(R.id.btn_authenticate)
    }

    /**
     * Polls for up to 40 seconds of wall time, advancing the looper 10 ms of virtual time and
     * sleeping 5 ms between checks so background threads can progress; the final assert fails the
     * test on timeout.
     */
    protected fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 40000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    // the bottle is reached through the real BackgroundService's binder
    protected fun bottlePages(bottle: BottleStandIn) {
        // Puts back the default IO scheduler, so from here on IO work runs off the test thread and
        // later steps are awaited with waitFor rather than idle.
        RxJavaHooks.reset()
        val app = RuntimeEnvironment.getApplication()
        bottle.install()
        // The serial is registered with the backend before the service starts and the scan can
        // find the bottle.
        backend.addDevice(bottle.serialNumber)
        // Bluetooth LE scanning on Android needs location permission, so it is granted before the
        // scan begins.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        service = Robolectric.setupService(BackgroundService::class.java)
        // Any bindService call for BackgroundService now hands back this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundService::class.java), service.onBind(Intent()))
        start()
        type(R.id.email_input, email)
        type(R.id.password_input, "secret")
        click(R.id.btn_authenticate)
        // Page 2 appears only after sign-up succeeds, so the account exists when the activity is
        // rebuilt at page 9, past the profile pages.
        waitFor { page() == 2 }
        a.finish()
        start(9)
        click(R.id.btn_confirm)
        val list = a.findViewById<RecyclerView>(R.id.devices_list)
        // The bottle advertises only once the scan page shows its rotating animation, so the scan
        // is already running when the bottle appears.
        waitFor { page() == 10 && a.findViewById<ImageView>(R.id.rotating_bottle).animation != null }
        bottle.advertise()
        waitFor { list.adapter.itemCount == 1 }
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would find nothing to click.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<Button>(R.id.device).performClick()
    }
}

/**
 * The flows that need no bottle: sign-up, field checks, refused login, reset, Facebook, the
 * profile pages and skipping the bottle.
 */
class OnboardingJobsTest : OnboardingScreen() {
    @Test
    fun signUpWithEmailOpensTheNamePage() {
        start()
        logIn()
        assertEquals(2, page())
        // An unknown address is signed up, so the backend now holds the account.
        assertEquals(email, backend.user(email)!!["email"].asString)
    }

    @Test
    fun fieldErrorsSendNothing() {
        start()
        // A malformed address stops at the email error; once the address is valid, the empty
        // password stops at the password error, and no account is ever created.
        type(R.id.email_input, "ann@")
        click(R.id.btn_authenticate)
        assertEquals(a.getString(R.string.email_error), error(R.id.email_input_layout))
        type(R.id.email_input, email)
        click(R.id.btn_authenticate)
        assertEquals(a.getString(R.string.password_error), error(R.id.password_input_layout))
        assertNull(backend.user(email))
    }

    @Test
    fun aRefusedLoginShowsTheServersMessage() {
        // The account is stored with the SHA-256 hex of "secret", so "wrong" is refused and the
        // page stays at 0 while the snackbar shows the server's text.
        backend.signIn(email, ConversionUtils.sha256Hex("secret"))
        start()
        logIn("wrong")
        assertEquals(0, page())
        assertEquals("Wrong password for $email", text(android.support.design.R.id.snackbar_text))
    }

    @Test
    fun passwordResetReturnsToTheLoginPage() {
        start()
        click(R.id.btn_forgot_password)
        assertEquals(1, page())
        type(R.id.reset_password_input, email)
        // Sending the reset returns from page 1 to the login page.
        click(R.id.btn_reset_password)
        assertEquals(0, page())
    }

    @Test
    fun facebookSignInOpensTheNamePage() {
        start()
        click(R.id.btn_facebook_login)
        // Facebook's activity answers with a token, as the SDK's own login screen would
        val started = shadowOf(a).nextStartedActivityForResult
        // The class loader is set so the bundle can unparcel the SDK's request object.
        val extras = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")
        extras.classLoader = AccessToken::class.java.classLoader
        val request = extras.getParcelable<android.os.Parcelable>("request")!!
        val token = AccessToken("fb-token", a.getString(R.string.facebook_app_id), "42", listOf("email"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null)
        // createTokenResult is reached by reflection to build the result parcel the login fragment
        // expects; it is delivered as RESULT_OK under the fragment's result key.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
                .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
                .apply { isAccessible = true }.invoke(null, request, token) as android.os.Parcelable
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                android.content.Intent().putExtra("com.facebook.LoginFragment:Result", result))
        idle()
        assertEquals(2, page())
    }

    @Test
    fun theProfilePagesSaveTheProfileAndShowItsGoal() {
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York")) // west of UTC
        start()
        logIn()
        type(R.id.name_input, "Ann")
        click(R.id.btn_confirm)
        click(R.id.gender_male)
        click(R.id.birthday_selector)
        // The picker's month is zero-based: 4 here is May, so the row shows 17 May 1990 in the
        // local short format.
        getField<DatePickerDialog.OnDateSetListener>(a.fragmentManager.findFragmentByTag("date_picker_dialog"), "mCallBack")
                .onDateSet(null, 1990, 4, 17)
        idle()
        assertEquals(DateTimeFormat.shortDate().print(LocalDate(1990, 5, 17)), text(R.id.birthday_selector))
        click(R.id.birthday_selector)
        // Reopening the picker must preselect the saved day, still with month 4.
        val shown = (a.fragmentManager.findFragmentByTag("date_picker_dialog") as DatePickerDialog).selectedDay
        assertEquals(listOf(1990, 4, 17), listOf(shown.year, shown.month, shown.day))
        click(R.id.btn_confirm)
        click(R.id.btn_height)
        val list = ((a.fragmentManager.findFragmentByTag("dimensions_dialog") as DialogFragment).dialog as AlertDialog).listView
        // Position 80 of the dimensions list is expected to read 180 cm.
        list.adapter.getView(80, null, list).performClick()
        idle()
        assertEquals("180 cm", text(R.id.btn_height))
        click(R.id.btn_confirm)
        click(R.id.active)
        // Choosing active lands on page 7, whose intake text is kept and later compared with the
        // goal computed from the saved user.
        assertEquals(7, page())
        val goal = text(R.id.intake_value)
        click(R.id.btn_confirm)
        val saved = backend.user(email)!!
        assertEquals("Ann", saved["name"].asString)
        assertEquals("male", saved["gender"].asString)
        assertEquals(180, saved["height"].asInt)
        // Stored as UTC midnight of 17 May 1990; New York midnight falls hours later, which is why
        // the zone is set west of UTC.
        assertEquals(LocalDate(1990, 5, 17).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis, saved["birthDay"].asLong)
        // The active choice is stored as level 3.
        assertEquals(3, saved["activity"].asInt)
        assertEquals(8, page())
        val user = Gson().fromJson(saved, User::class.java)
        // Formats CalorieCalculator's result for the saved user with two decimals and an "l"
        // suffix, matching the text the page showed.
        assertEquals("%.2f l".format(CalorieCalculator().getAdjustedCalories(user)), goal)
    }

    @Test
    fun skippingTheBottleCompletesOnboardingAndOpensHome() {
        start()
        logIn()
        a.finish()
        // Reopens at page 8, where confirming without a bottle finishes onboarding.
        start(8)
        click(R.id.btn_confirm)
        assertTrue(wentHome())
        assertTrue(prefs().getBoolean("pref_onboarding_completed", false))
    }
}

// Each bottle job in its own class: surefire gives each class a fresh JVM.
class OnboardingPairTest : OnboardingScreen() {
    @Test
    fun pairAndCalibrateTheBottle() {
        // The sensor value 1200 becomes the empty reading.
        val bottle = BottleStandIn().apply { sensor = 1200 }
        bottlePages(bottle)
        waitFor { page() == 12 }
        // stopped while the empty reading is taken: the spinner halts, and the step can be taken again
        a.findViewById<View>(R.id.btn_measure_empty).performClick()
        val spinner = a.findViewById<View>(R.id.calibrate_empty_progress_bar)
        assertTrue(isAnimated(spinner))
        // Pausing and stopping must halt the spinner; after start and resume the empty step is
        // clicked again and reaches page 13.
        screen.pause().stop()
        assertFalse(isAnimated(spinner))
        screen.start().resume()
        click(R.id.btn_measure_empty)
        waitFor { page() == 13 }
        // With the sensor at 2400 for the full step, calibration writes capacity 500, empty 1200
        // and full 2400 to the bottle.
        bottle.sensor = 2400
        click(R.id.btn_measure_full)
        waitFor { a.fragmentManager.findFragmentByTag("tracker_setup_dialog") != null }
        assertEquals(listOf(500, 1200, 2400), listOf(bottle.capacity, bottle.emptyAdc, bottle.fullAdc))
        ((a.fragmentManager.findFragmentByTag("tracker_setup_dialog") as DialogFragment).dialog as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(wentHome())
        assertEquals(setOf(bottle.address), prefs().getStringSet("pref_bottle_addresses", null))
        // a later sync of the same bottle, whose device record the pairing stored
        val today = LocalDate.now().toDateTimeAtStartOfDay()
        // Readings of 500 at 08:00 and 430 at 09:00 give one entry: the 70 ml drop, stored as 0.07
        // at 09:00.
        bottle.history.addAll(listOf(today.plusHours(8) to 500, today.plusHours(9) to 430))
        service.onStartCommand(Intent(BackgroundService.startAction), 0, 1)
        // The day is looked up by the noon of the 09:00 reading's day.
        val entries = service.databaseRepository.getEntriesForDay(noonMillisOf(today.plusHours(9).millis), today)
        waitFor { entries.toBlocking().first().map { it.value to it.timestamp } == listOf(0.07f to today.plusHours(9).millis) }
        waitFor { service.deviceManager.getDevice(bottle.serialNumber).toBlocking().first().currentMassLevel == 430 }
        // The tracker built from the service binder must show the last level, 430 ml.
        assertTrue(visibleTexts(openTracker(service.onBind(null))).contains("~430 ml"))
    }
}

class OnboardingSkipCalibrationTest : OnboardingScreen() {
    @Test
    fun skippingTheCalibrationKeepsThePairedBottle() {
        val bottle = BottleStandIn()
        bottlePages(bottle)
        waitFor { page() == 12 }
        // Confirming the skip dialog goes home with the bottle address still stored.
        click(R.id.btn_skip_calibration)
        ((a.fragmentManager.findFragmentByTag("skip_alert_dialog") as DialogFragment).dialog as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(wentHome())
        assertEquals(setOf(bottle.address), prefs().getStringSet("pref_bottle_addresses", null))
    }
}

class OnboardingStepsTest : OnboardingScreen() {
    @Test
    fun anAlreadyBondedBottleTakesTheSixStepsToHome() {
        val bottle = BottleStandIn()
        // The bottle is marked bonded before the scan, and the flow then reaches page 14 with the
        // Continue label.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bottle.address)).setBondState(BluetoothDevice.BOND_BONDED)
        bottlePages(bottle)
        waitFor { page() == 14 && text(R.id.btn_confirm) == a.getString(R.string.cont) }
        click(R.id.btn_confirm)
        // The first confirm shows the steps view starting at have_a_drink without leaving; the
        // second opens home.
        assertEquals(a.getString(R.string.have_a_drink), a.findViewById<View>(R.id.steps_view).findViewById<TextView>(R.id.first_label).text.toString())
        assertFalse(wentHome())
        click(R.id.btn_confirm)
        assertTrue(wentHome())
        assertEquals(setOf(bottle.address), prefs().getStringSet("pref_bottle_addresses", null))
    }
}
