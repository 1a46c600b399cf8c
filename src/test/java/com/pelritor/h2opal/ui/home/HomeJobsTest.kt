/*
 * Drives HomeActivity end to end for a signed-in user under Robolectric. It covers the overview's
 * totals and water level, the slider's add and undo, the entries page, the profile chart, the
 * avatar upload, the Bluetooth path, the menu, the goal notification and the tutorial. Each test
 * seeds drinks through g and opens the screen with start or open, which set the tutorial flag and
 * bind BackgroundService to g.bottleService before setup. It then acts through views and waits
 * with idle or g.until, and checks the day's stored total through the repository.
 */
package com.pelritor.h2opal.ui.home

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.DialogFragment
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.NotificationCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.bluetooth.BottleJob
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import com.pelritor.h2opal.stubs.bottle.BottleStandIn
import com.pelritor.h2opal.todayNoonMillis
import com.pelritor.h2opal.ui.home.view.BetterViewPager
import com.pelritor.h2opal.ui.home.view.IntakeHistoryView
import com.pelritor.h2opal.ui.settings.SettingsActivity
import com.pelritor.h2opal.ui.tracker.TrackerActivity
import com.pelritor.h2opal.visibleTexts
import fr.castorflex.android.verticalviewpager.BetterVerticalViewPager
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend).apply { signIn("ann@example.com") }
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = backend.shutdown()

    /**
     * Sleeps 300 ms of real time so background work can post its results, then runs the main
     * looper forward by ms so delayed tasks within that span run; with 0 only tasks already due
     * run.
     */
    private fun idle(ms: Long = 0) {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun open(tutorialDone: Boolean = true): HomeActivity = start(tutorialDone).get()

    private fun start(tutorialDone: Boolean = true): ActivityController<HomeActivity> {
        // Set before the activity is built; the tutorial test relies on the flag being read when
        // the screen starts.
        g.appPreferences.setTutorialCompleted(tutorialDone)
        // Any bind to BackgroundService gets the binder of g.bottleService, so the screen talks to
        // the graph's own service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundService::class.java), g.bottleService.onBind(null))
        return Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }
    }

    /**
     * Today's stored total, keyed by today's noon millis and local midnight.
     */
    private fun total() = g.entries.getDailyTotal(todayNoonMillis(), LocalDate.now().toDateTimeAtStartOfDay()).toBlocking().first()

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Presses at y 500, waits 150 ms, moves by dy, and reads the slider's offer before lifting,
     * while the offer still shows; negative dy drags up and positive dy drags down.
     */
    private fun slide(a: HomeActivity, dy: Float): String {
        val slider = a.findViewById<View>(R.id.overview_water_slider)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 500f, 0))
        idle(150)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 0f, 500f + dy, 0))
        idle()
        val offered = a.text(R.id.overview_water_slider_text)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 0f, 500f + dy, 0))
        idle()
        return offered
    }

    private fun confirm(a: HomeActivity, tag: String) {
        ((a.fragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun entriesPage(a: HomeActivity): RecyclerView {
        // The down arrow moves the screen to the entries page.
        a.findViewById<View>(R.id.overview_arrow_down).performClick()
        idle()
        return a.findViewById(R.id.entries_list_of_entries)
    }

    @Test
    fun overviewShowsTodaysIntakeAgainstTheGoal() {
        g.drink(0.5f)
        val a = open()
        assertEquals("0.50 l", a.text(R.id.overview_current_daily_intake))
        // Half a litre against the 1.20 l goal this profile yields; the slider and goal-achieved
        // tests rely on the same goal.
        assertEquals("1.20 l", a.text(R.id.overview_required_daily_intake))
    }

    @Test
    fun theWaterLevelPageLoadsAndIsFilledToTheGoal() {
        // The drink is over the goal, and the value handed to the page must be 100.0.
        g.drink(2.0f)
        val view = open().findViewById<WebView>(R.id.water_level)
        assertTrue(app.assets.open("water_level_animation.html").reader().readText().contains("function javaWaterLevel(value)"))
        assertEquals("javascript:javaWaterLevel(100.0);", shadowOf(view).lastLoadedUrl)
        view.webViewClient.onPageFinished(view, "file:///android_asset/water_level_animation.html") // what the web engine calls
        // After the finished callback, the web view must be visible.
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun draggingTheSliderUpHalfwayAdds400Ml() {
        val a = open()
        // Half the swipe threshold upward offers 400 ml, and lifting there adds it to today.
        assertEquals("400 ml", slide(a, -a.swipeThreshold / 2))
        g.until { total() == 0.4f }
        g.until { a.text(R.id.overview_current_daily_intake) == "0.40 l" }
    }

    @Test
    fun draggingTheSliderDownUndoesTheLastDrink() {
        // Two drinks, the older one just after midnight so it stays on today; undo must remove the
        // newer 0.1.
        g.drink(0.25f, DateTime.now().withTimeAtStartOfDay().plusMinutes(1)); g.drink(0.1f)
        val home = start()
        // The first downward slide opens the undo dialog, which the recreation below discards.
        slide(home.get(), home.get().swipeThreshold / 2)
        val a = home.recreate().get() // the system recreates the screen while its dialog shows: it is gone, asked again
        idle()
        // Asked again on the recreated screen, and this time confirmed.
        slide(a, a.swipeThreshold / 2)
        confirm(a, "undo_dialog")
        g.until { total() == 0.25f }
        g.until { a.text(R.id.overview_current_daily_intake) == "0.25 l" }
    }

    @Test
    fun entriesPageListsTodaysDrinks() {
        val at = DateTime.now()
        g.drink(0.25f, at)
        val a = open()
        val list = entriesPage(a)
        assertEquals("0.25 l ${a.getString(R.string.today)}", a.text(R.id.entries_current_daily_intake))
        // Position 1 holds the drink's row; its hour, source and amount are compared.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf(at.toString("HH:mm"), a.getString(R.string.manual), "+ 0.25 l"),
                listOf(R.id.time_hour, R.id.mode, R.id.amount).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun deletingAnEntryRemovesItFromTheDayAndTheList() {
        g.drink(0.25f)
        val a = open()
        val list = entriesPage(a)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.button_delete_entry).performClick()
        idle()
        confirm(a, "delete_confirmation_dialog")
        // The day total drops to 0 and the adapter is left with one item.
        g.until { total() == 0f && list.adapter!!.itemCount == 1 }
    }

    @Test
    fun aStoppedHomeLetsGoOfTheDaysTotalAndTheServiceThatDiedAndFollowsAgainOnStart() {
        g.drink(0.25f)
        val home = start()
        val a = home.get()
        entriesPage(a)
        assertEquals("0.25 l ${a.getString(R.string.today)}", a.text(R.id.entries_current_daily_intake))
        // The last connection bound, which is the one the screen holds to BackgroundService.
        val connection = shadowOf(app).boundServiceConnections.last()
        connection.onServiceDisconnected(ComponentName(app, BackgroundService::class.java)) // the service's process died
        home.pause().stop()
        // Stopping must unbind even though the service was already reported disconnected.
        assertTrue(shadowOf(app).unboundServiceConnections.contains(connection))
        g.drink(0.1f)
        idle()
        // While the screen is stopped, the 0.1 drink must not reach the text, which still shows
        // 0.25.
        assertEquals("0.25 l ${a.getString(R.string.today)}", a.text(R.id.entries_current_daily_intake))
        home.start()
        // After start, the screen follows the day again: 0.25 + 0.1 = 0.35.
        g.until { a.text(R.id.entries_current_daily_intake) == "0.35 l ${a.getString(R.string.today)}" }
    }

    @Test
    fun profileChartFlagsTheDaysThatReachedTheGoalUntilTheirDrinksAreDeleted() {
        g.drink(1.5f)
        val chart = open().findViewById<IntakeHistoryView>(R.id.intake_history_view)
        fun flags(): Int {
            // Drawing on a 700 by 300 bitmap fills drawFlag; the count of true flags is the number
            // of flagged days.
            chart.draw(Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888)))
            return chart.drawFlag.count { it }
        }
        g.until { chart.map.size == 1 }
        // 1.5 l is over the 1.20 l goal, so today is flagged.
        assertEquals(1, flags())
        g.entries.putEntry(g.entries.getEntry(todayNoonMillis()).toBlocking().first()).toBlocking().first() // as the entries list deletes
        g.until { chart.map.isEmpty() }
        assertEquals(0, flags())
    }

    @Test
    fun profileChartShowsThisWeeksDrinksOnTheirDays() {
        val twoDaysAgo = DateTime.now().minusDays(2)
        g.drink(0.5f); g.drink(0.75f, twoDaysAgo)
        val a = open()
        val chart = a.findViewById<IntakeHistoryView>(R.id.intake_history_view)
        // Chart keys are upper-cased day names looked up in mapOfDayOfWeekIndexAndName by Joda day
        // of week.
        fun day(t: DateTime) = chart.mapOfDayOfWeekIndexAndName[t.dayOfWeek].uppercase()
        g.until { chart.map.size == 2 }
        // Today holds 0.5 and two days ago holds 0.75, each under its own day.
        assertEquals(mapOf(day(DateTime.now()) to 0.5f, day(twoDaysAgo) to 0.75f), chart.map.toMap())
    }

    @Test
    fun avatarFromTheCameraIsUploadedAsTheUsersPicture() {
        // Registers MediaScanner under the media store authority before the camera intent is
        // started.
        Robolectric.setupContentProvider(MediaScanner::class.java, MediaStore.AUTHORITY)
        val a = open()
        a.findViewById<View>(R.id.profile_avatar).performClick()
        val chooser = shadowOf(a).nextStartedActivityForResult.intent
        // The chooser's first initial intent is the camera capture, whose EXTRA_OUTPUT names the
        // file the photo goes to.
        val capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        val photo = byteArrayOf(1, 2, 3, 4)
        // Writes the photo bytes where the camera would, then returns OK to the chooser request.
        File(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo)
        shadowOf(a).receiveResult(chooser, RESULT_OK, null)
        g.until { backend.user("ann@example.com")!!["profilePictureKey"] != null }
        // The backend file under the user's new profilePictureKey must hold exactly the written
        // bytes.
        assertArrayEquals(photo, backend.file(backend.user("ann@example.com")!!["profilePictureKey"].asString))
    }

    /**
     * Grants the location, Bluetooth scan and Bluetooth connect permissions, installs the bottle,
     * registers its serial on the backend and stores its address as the user's bottle.
     */
    private fun pairedBottle() = BottleStandIn().also {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        it.install()
        backend.addDevice(it.serialNumber)
        g.appPreferences.addBottleAddress(it.address)
    }

    @Test
    fun switchingBluetoothOnStartsTheServiceAndTheBottlesDrinksShowOnHome() {
        val bottle = pairedBottle()
        val today = LocalDate.now().toDateTimeAtStartOfDay()
        // Readings at 8, 9 and 10 o'clock. The expected 0.55 l equals the two falls, 750 to 500
        // and 500 to 200, which are 250 plus 300.
        bottle.history.addAll(listOf(today.plusHours(8) to 750, today.plusHours(9) to 500, today.plusHours(10) to 200))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val a = open()
        // Drains every service start queued while opening, so the next start read is the one
        // caused by enabling Bluetooth.
        while (shadowOf(app).nextStartedService != null) Unit
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Bluetooth is on before the result is delivered, as it would be after the user accepts
        // the request.
        shadowOf(a).receiveResult(request, RESULT_OK, null)
        val start = shadowOf(app).nextStartedService
        assertNotNull(start)
        // Robolectric only records the start, so the intent is handed to g.bottleService by hand.
        g.bottleService.onStartCommand(start, 0, 1)
        g.until { a.text(R.id.overview_current_daily_intake) == "0.55 l" }
    }

    @Test
    fun menuItemsOpenThePagesAndScreensTheyName() {
        val a = open()
        val vertical = a.findViewById<BetterVerticalViewPager>(R.id.vertical_view_pager)
        val horizontal = a.findViewById<BetterViewPager>(R.id.horizontal_view_pager)
        fun pick(item: Int): String? {
            // Reset to the first horizontal page before each click, so every check starts from the
            // same place.
            horizontal.currentItem = 0
            a.findViewById<View>(item).performClick()
            idle()
            // Null when the item opened no activity.
            return shadowOf(a).nextStartedActivity?.component?.className
        }
        pick(R.id.menu_item_achievements)
        assertEquals(2, horizontal.currentItem)
        assertTrue(visibleTexts(a).contains(a.getString(R.string.coming_soon)))
        pick(R.id.menu_item_main)
        // Main is the middle page both ways: vertical 1 and horizontal 1.
        assertEquals(1 to 1, vertical.currentItem to horizontal.currentItem)
        pick(R.id.menu_item_entries)
        assertEquals(2, vertical.currentItem)
        pick(R.id.menu_item_profile)
        assertEquals(0 to 1, vertical.currentItem to horizontal.currentItem)
        assertEquals(SettingsActivity::class.java.name, pick(R.id.menu_item_settings))
        assertEquals(TrackerActivity::class.java.name, pick(R.id.menu_item_tracker))
        pick(R.id.menu_item_tutorial)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.container_tutorial).visibility)
    }

    @Test
    fun aDrinkReachingTheGoalPostsGoalAchieved() {
        // One litre just after midnight; the 400 ml the slider adds brings today to 1.4 l, over
        // the 1.20 l goal.
        g.drink(1.0f, DateTime.now().withTimeAtStartOfDay().plusMinutes(1))
        val a = open()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        slide(a, -a.swipeThreshold / 2)
        // The goal-achieved notification is posted under id 3.
        g.until { notifications.getNotification(3) != null }
        assertEquals(app.getString(R.string.goal_achieved),
                NotificationCompat.getExtras(notifications.getNotification(3))!!.getCharSequence("android.title").toString())
    }

    @Test
    fun tutorialWalksToItsEndAndIsNotShownAgain() {
        val a = open(tutorialDone = false)
        val overlay = a.findViewById<View>(R.id.container_tutorial)
        // Five taps leave the overlay showing. Three more, eight in all, complete the tutorial,
        // store the flag and hide the overlay.
        repeat(5) { overlay.performClick(); idle(500) }
        assertEquals(View.VISIBLE, overlay.visibility)
        repeat(3) { overlay.performClick(); idle(500) }
        assertTrue(g.appPreferences.isTutorialCompleted())
        assertEquals(View.GONE, overlay.visibility)
    }
}

// A bottle job in a class of its own: surefire gives each class a fresh JVM.
class HomeBottleIconTest : BottleJob() {
    @Test
    fun theBottleIconLightsWhileTheBottleIsConnected() {
        val app = RuntimeEnvironment.getApplication()
        // The bottle from BottleJob is registered as the user's, and the tutorial is marked done,
        // so the home screen opens without its overlay.
        g.appPreferences.addBottleAddress(bottle.address)
        g.appPreferences.setTutorialCompleted(true)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundService::class.java), binder)
        // Bound to BottleJob's binder instead of g.bottleService.
        val icon = Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<ImageView>(R.id.overview_bottle_icon)
        // Lit means the icon's drawable was created from the active bottle resource.
        fun lit() = shadowOf(icon.drawable).createdFromResId == R.drawable.ic_main_bottle_active
        assertEquals(View.VISIBLE, icon.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        // Connecting through the binder lights the icon; unsubscribing from the connection turns
        // it off again.
        val link = binder.connect(bottle.address).subscribe({}, {})
        g.until { lit() }
        link.unsubscribe()
        g.until { !lit() }
    }
}

// The system's media scanner, asked by startActivity for the camera output file: the file stays where it is
class MediaScanner : ContentProvider() {
    /**
     * Answers any call by returning arg as a file URI under EXTRA_STREAM; arg must not be null.
     */
    override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(File(arg!!))) }
    override fun onCreate() = true
    /**
     * The other operations do nothing: queries and types give null, inserts give no URI, and
     * deletes and updates count 0.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(u: Uri) = null
    override fun insert(u: Uri, v: ContentValues?) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
