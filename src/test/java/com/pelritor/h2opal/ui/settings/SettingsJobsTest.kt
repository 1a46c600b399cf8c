/*
 * Runs each settings row through SettingsActivity under Robolectric, checking both the user record
 * held by the backend and the text the row shows afterwards. The property initializers of each
 * fresh test instance start the backend and sign in. setUp then stores that session token, routes
 * the backend URL through a system property, makes IO and main-thread Rx work run inline, and
 * binds BackgroundService to a real service. As a result, a click followed by idle is enough for a
 * request and its UI update to finish. tearDown undoes the scheduler hooks and any time zone
 * change, so tests do not leak into each other.
 */
package com.pelritor.h2opal.ui.settings

import android.app.AlarmManager
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.ui.fitbit.FitbitActivity
import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers.getField
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.android.schedulers.AndroidSchedulers
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

// Each settings row as a user taps it, through the real application, against the backend stand-in
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Started in the initializer, so it is already running when token below signs in.
     */
    private val backend = BackendStandIn().apply { start() }
    private val email = "sam@example.com"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests read the session token and bottle addresses back through this wrapper.
     */
    private val preferences = AppPreferences(PreferenceManager.getDefaultSharedPreferences(app))
    /**
     * Sign-in uses the SHA-256 hex of the password; setUp stores the token, and the log-out and
     * disconnect tests compare against it.
     */
    private val token = backend.signIn(email, ConversionUtils.sha256Hex("secret"))
    private val zone = DateTimeZone.getDefault()
    private lateinit var activity: SettingsActivity

    @Before
    fun setUp() {
        System.setProperty(BackendStandIn.urlProperty, backend.url)
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        // Resetting first clears any earlier hook; AndroidSchedulers.reset then drops its cached
        // main-thread scheduler so the immediate one is used.
        RxAndroidPlugins.getInstance().reset()
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler() = Schedulers.immediate()
        })
        AndroidSchedulers.reset()
        // With a token stored, the screen opens as a signed-in user.
        preferences.setSessionToken(token)
        val service = Robolectric.setupService(BackgroundService::class.java)
        // bindService for BackgroundService now returns this real service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundService::class.java), service.onBind(null))
    }

    @After
    fun tearDown() {
        // Clears both scheduler hooks and the cached main-thread scheduler, and puts back the zone
        // captured at construction.
        RxJavaHooks.reset()
        RxAndroidPlugins.getInstance().reset()
        AndroidSchedulers.reset()
        DateTimeZone.setDefault(zone)
        backend.shutdown()
    }

    private fun open() = Robolectric.setupActivity(SettingsActivity::class.java).also { activity = it }
    private fun user() = backend.user(email)!!
    private fun notifications() = user()["notificationSettings"].asJsonObject
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    /**
     * The most recently shown dialog, so each helper below acts on whatever dialog the last click
     * opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun confirm() = dialog().getButton(BUTTON_POSITIVE).performClick().also { idle() }
    /**
     * Clicks an item by position without a view; no idle follows, so any result must come from the
     * immediate schedulers.
     */
    private fun choose(index: Int) = dialog().listView.performItemClick(null, index, 0L)
    private fun pick(row: Int, index: Int) = click(row).also { choose(index) }
    private fun type(text: String) = editText(dialog().window!!.decorView)!!.setText(text)
    /**
     * Depth-first search of the view tree, returning the first EditText found, or null if there is
     * none.
     */
    private fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { editText(g.getChildAt(it)) }.firstOrNull() }
    /**
     * Both date and time pickers are found under the tag "datePicker"; the private field is
     * mCallBack on the date picker and mCallback on the time picker.
     */
    private fun <T> picked(field: String) = getField<T>(activity.fragmentManager.findFragmentByTag("datePicker"), field)
    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun nameRowRenamesTheUser() {
        open(); click(R.id.name_container); type("Sam"); confirm()
        assertEquals("Sam", user()["name"].asString)
        assertEquals("Sam", text(R.id.setting_name))
    }

    @Test
    fun birthdayRowStoresAndShowsTheDayPickedWestOfUtc() {
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        open(); click(R.id.birthday_container)
        // The month is zero-based, so 4 is May; the backend gets UTC midnight of that day even
        // though the default zone is New York.
        picked<DatePickerDialog.OnDateSetListener>("mCallBack").onDateSet(null, 1990, 4, 17)
        assertEquals(LocalDate(1990, 5, 17).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis, user()["birthDay"].asLong)
        assertEquals(DateTimeFormat.shortDate().print(LocalDate(1990, 5, 17)), text(R.id.setting_birthday))
    }

    @Test
    fun genderRowSetsTheGenderOnly() {
        // Position 1 is female; dayStartHour still reading 8 shows that only the gender changed.
        open(); pick(R.id.gender_container, 1)
        assertEquals("female", user()["gender"].asString)
        assertEquals(8, user()["dayStartHour"].asInt)
        assertEquals(app.getString(R.string.female), text(R.id.setting_gender))
    }

    @Test
    fun activityRowSetsTheLevelPicked() {
        // Position 3 is stored as activity 4 and shown as very active.
        open(); pick(R.id.activity_container, 3)
        assertEquals(4, user()["activity"].asInt)
        assertEquals(app.getString(R.string.very_active), text(R.id.setting_activity))
    }

    @Test
    fun unitsRowSwitchesToUsUnitsAndWeightIsPickedInPounds() {
        // Position 0 turns off metric units, so the weight list is in pounds, and 176 lbs is saved
        // as 80 kg (176 / 2.2046 ≈ 79.8).
        open(); pick(R.id.units_container, 0)
        assertFalse(user()["metricUnit"].asBoolean)
        pick(R.id.weight_container, ConversionUtils.weightLbOptions().indexOf("176 lbs"))
        assertEquals(80, user()["weight"].asInt)
        assertEquals("176 lbs", text(R.id.setting_weight))
    }

    @Test
    fun heightRowStoresCentimetres() {
        open(); pick(R.id.height_container, ConversionUtils.heightCmOptions().indexOf("175 cm"))
        assertEquals(175, user()["height"].asInt)
    }

    @Test
    fun baselineRowSetsThePercentage() {
        // Position 6 stores 0.8 and shows "80 %".
        open(); pick(R.id.baseline_container, 6)
        assertEquals(0.8f, user()["dailyGoalBaselinePercentage"].asFloat, 1e-6f)
        assertEquals("80 %", text(R.id.daily_goal_baseline))
    }

    @Test
    fun dayStartAndEndRowsSetTheirOwnHourAndMoveTheReminders() {
        open(); click(R.id.day_start_container)
        // Hours 6 and 21 are saved as separate fields, shown in 24-hour form, and two alarms are
        // scheduled afterwards.
        picked<TimePickerDialog.OnTimeSetListener>("mCallback").onTimeSet(null, 6, 0, 0)
        click(R.id.day_end_container)
        picked<TimePickerDialog.OnTimeSetListener>("mCallback").onTimeSet(null, 21, 0, 0)
        assertEquals(6 to 21, user()["dayStartHour"].asInt to user()["dayEndHour"].asInt)
        assertEquals("6:00" to "21:00", text(R.id.setting_day_start) to text(R.id.setting_day_end))
        assertEquals(2, alarms().size)
    }

    @Test
    fun reminderSwitchesCancelAndSetTheirAlarms() {
        // With the morning reminder and the daily-goal monitor both off, no alarm remains; turning
        // the monitor back on schedules exactly one.
        open(); click(R.id.morning_notification_toggle); click(R.id.monitor_daily_goal_toggle)
        assertFalse(notifications()["generateMorningNotification"].asBoolean)
        assertTrue(alarms().isEmpty())
        click(R.id.monitor_daily_goal_toggle)
        assertTrue(notifications()["monitorDailyGoal"].asBoolean)
        assertEquals(1, alarms().size)
    }

    @Test
    fun achievementsSwitchTurnsThoseNotificationsOff() {
        open(); click(R.id.levels_and_achievements_toggle)
        assertFalse(notifications()["showLevelAndAchievementNotifications"].asBoolean)
        // Changing a single switch moves the preset to Custom.
        assertEquals("Custom", notifications()["preset"].asString)
    }

    @Test
    fun smartGoalOffAsksForACustomGoalAndOnDropsIt() {
        // Turning the smart goal off opens a list; position 10 stores a custom goal of 1.5, and
        // turning it back on removes the field.
        open(); click(R.id.smart_daily_goal_toggle); choose(10)
        assertEquals(1.5f, user()["customDailyGoal"].asFloat, 1e-4f)
        click(R.id.smart_daily_goal_toggle)
        assertNull(user()["customDailyGoal"])
    }

    /**
     * Calls the backend's Fitbit authorize endpoint with the session token as state, which leaves
     * the user connected; the response is closed at once.
     */
    private fun connectFitbit() = OkHttpClient().newCall(Request.Builder().url("${backend.url}/auth/fitbit/authorize/?state=$token").build()).execute().close()

    @Test
    fun fitbitRowDisconnectsOrOpensTheConnectPage() {
        connectFitbit(); open(); assertEquals(app.getString(R.string.enabled), text(R.id.fitbit_sync))
        click(R.id.fitbit_container); confirm()
        assertFalse(user()["fitBitConnected"].asBoolean)
        assertEquals(app.getString(R.string.disabled), text(R.id.fitbit_sync))
        click(R.id.fitbit_container)
        assertEquals(FitbitActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun fitbitStaysConnectedWhenTheServerRefusesToDisconnectIt() {
        // The token is swapped after the screen opened, so the disconnect request is refused and
        // the row still reads enabled.
        connectFitbit(); open(); preferences.setSessionToken("expired")
        click(R.id.fitbit_container); confirm()
        assertEquals(app.getString(R.string.enabled), text(R.id.fitbit_sync))
    }

    @Test
    fun teamsRowJoinsThenLeavesTheGroup() {
        // A group for the example.com domain; joining with an address on that domain shows the
        // group's name.
        backend.addWellnessGroup("example.com", "Hydra", "${backend.url}/files/none")
        open(); click(R.id.teams_container)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, editText(dialog().window!!.decorView)!!.inputType)
        type(email); confirm()
        assertEquals("Hydra", text(R.id.teams))
        // Confirming a second time leaves the group, which empties wellnessGroups.
        click(R.id.teams_container); confirm()
        assertEquals(0, user()["wellnessGroups"].asJsonArray.size())
        assertEquals(app.getString(R.string.not_connected), text(R.id.teams))
    }

    @Test
    fun disconnectTrackerForgetsTheBottleAndKeepsTheUserSignedIn() {
        // A stored address makes the disconnect row visible.
        preferences.addBottleAddress("00:11:22:33:44:55")
        open(); click(R.id.setting_disconnect); confirm()
        assertFalse(preferences.hasBottles)
        assertEquals(token, preferences.getSessionToken())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.setting_disconnect).visibility)
    }

    @Test
    fun sendReportSharesTheLogFileThroughTheFileProvider() {
        open(); click(R.id.setting_send_report)
        // The started activity wraps the send intent in EXTRA_INTENT, as a chooser does; the
        // stream URI must carry the app's file provider authority.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.pelritor.h2opal.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun logOutEndsTheSessionAndGoesBackToOnboarding() {
        // Confirming log-out clears the token and opens onboarding.
        open(); click(R.id.setting_log_out); confirm()
        assertNull(preferences.getSessionToken())
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun logOutWithTheNetworkDownSaysSoAndKeepsTheSession() {
        // The backend is stopped after the screen opened, so log-out fails, the snackbar says so
        // and the token stays.
        open(); backend.shutdown()
        click(R.id.setting_log_out); confirm()
        assertEquals(app.getString(R.string.logout_failed), text(android.support.design.R.id.snackbar_text))
        assertEquals(token, preferences.getSessionToken())
    }

    @Test
    fun backClosesTheScreen() {
        // The back button finishes the activity.
        open(); click(R.id.btn_back)
        assertTrue(activity.isFinishing)
    }
}
