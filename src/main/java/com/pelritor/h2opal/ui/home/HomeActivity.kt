/*
 * Runs the app's home screen: a vertical pager whose pages are fetched from VerticalPagerAdapter
 * by type number, plus a WebView that draws a water level. The presenter receives this activity
 * through attachView in onStart and drops it in onStop; HomeView calls then write text, images and
 * visibility into those pages, while taps and slider drags call back into the presenter. onResume
 * runs a chain from paired bottles to location permission to Bluetooth, and the Bluetooth answer
 * reaches it through onActivityResult. Drags on the water slider set dragOffset, which
 * getIntakeProgress reports against the limit that getIntakeGoal reports.
 */
package com.pelritor.h2opal.ui.home

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions.RxPermissions
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.e.SpannableBuilder
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.DialogHostFragment
import com.pelritor.h2opal.ui.Navigator
import com.pelritor.h2opal.ui.home.adapter.EntriesAdapter
import com.pelritor.h2opal.ui.home.adapter.VerticalPagerAdapter
import com.pelritor.h2opal.ui.home.di.ActivityInjector
import com.pelritor.h2opal.ui.home.di.HomeModule
import com.pelritor.h2opal.ui.home.view.BetterViewPager
import com.pelritor.h2opal.ui.home.view.DividerDecoration
import com.pelritor.h2opal.ui.onboarding.dialogs.LocationRationaleDialogFragment
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_home.view.*
import rx.Observable
import rx.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class HomeActivity : BaseActivity<ActivityInjector>(), HomeView {

    companion object {
        // Maximum distance (in dp) the water slider can be dragged upwards
        private const val DRAG_THRESHOLD_DP = 200f
    }

    /**
     * Filled by homeComponent.inject in inject(); none of these three can be used before that
     * call.
     */
    @Inject lateinit var presenter: HomePresenter
    @Inject lateinit var adapter: EntriesAdapter
    @Inject lateinit var rxPermissions: RxPermissions

    /**
     * Built in inject() from HomeModule and an ActivityModule wrapping this activity.
     */
    lateinit var homeComponent: ActivityInjector
    /**
     * Created in onCreate; nearly every HomeView method reaches its page views through it, so
     * those methods need onCreate to have run first.
     */
    lateinit var pagerAdapter: VerticalPagerAdapter

    /**
     * The drag limit in pixels, converted from DRAG_THRESHOLD_DP in onCreate. It is the lower
     * clamp for dragOffset and is what getIntakeGoal returns.
     */
    var swipeThreshold: Float = 0.toFloat()
        private set
    /**
     * Raw vertical pixels from the touch start to the pointer, updated only while the slider drag
     * is active; negative means upward. It is clamped at -swipeThreshold, reset to 0 only on an
     * active ACTION_UP, and left as it is on ACTION_CANCEL.
     */
    var dragOffset: Float = 0.toFloat()
    /**
     * Set on each ACTION_DOWN and used for the slop check and the offset.
     */
    internal var touchStartX: Float = 0.toFloat()
    internal var touchStartY: Float = 0.toFloat()
    /**
     * Captured in setUpOverviewPage; it is 0 until that method runs.
     */
    internal var defaultTextColor: Int = 0

    /**
     * Fed by onActivityResult with whether the user enabled Bluetooth, and subscribed to in
     * onResume when Bluetooth is off. As a BehaviorSubject it also hands any new subscriber the
     * latest stored result at once.
     */
    internal val permissionResultSubject = BehaviorSubject.create<Boolean>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun inject(component: ApplicationComponent) {
        homeComponent = component.createHomePresenter(
                HomeModule(),
                ActivityModule(this)
        )
        // Field injection happens here, after the component exists.
        homeComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Sync is started before the pager and its adapter are built.
        presenter.startSync()

        // The adapter gets both the pager and the presenter; getViewForType(n) on it is how every
        // page view is reached below.
        pagerAdapter = VerticalPagerAdapter(vertical_view_pager, presenter)
        vertical_view_pager.adapter = pagerAdapter

        // Top padding equals the status bar height, so page content starts below the status bar.
        vertical_view_pager.setPadding(0, ConversionUtils.getStatusBarHeight(resources), 0, 0)
        swipeThreshold = ConversionUtils.dpToPx(this, DRAG_THRESHOLD_DP)
        // Opens on the middle page (1); page 0 lies above it and page 2 below.
        vertical_view_pager.currentItem = 1
        // Keeps up to two pages on each side of the current one built, which covers pages 0 to 3
        // while on page 1.
        vertical_view_pager.offscreenPageLimit = 2
        vertical_view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Position 0 with an offset above 0.01 means the pager sits between pages 0 and 1,
                // and the tiny threshold skips offsets that are near rest. pagerOffset runs from 1
                // near page 0 down to 0 at page 1. For example, offset 0.5 gives pagerOffset 0.5
                // and scale 1.45; close to page 0 the scale nears 1.9.
                if (position == 0 && positionOffset > 0.01f) {
                    val pagerOffset = 1 - positionOffset
                    val scale = 1f + 0.90f * pagerOffset
                    val overviewView = (pagerAdapter.getViewForType(2))
                    // Pivot at bottom centre, so the goal text grows upward and to both sides from
                    // its baseline.
                    overviewView.overview_required_daily_intake.pivotX =
                            (overviewView.overview_required_daily_intake.width / 2).toFloat()
                    overviewView.overview_required_daily_intake.pivotY =
                            overviewView.overview_required_daily_intake.height.toFloat()
                    overviewView.overview_required_daily_intake.scaleX = scale
                    overviewView.overview_required_daily_intake.scaleY = scale

                    val alpha = Color.alpha(defaultTextColor)
                    // Blends from the default alpha toward fully opaque as page 0 nears. For
                    // example, alpha 128 and pagerOffset 0.5 give (127 × 0.5) + 128 = 191. At page
                    // 1 the alpha is the default again.
                    val finalAlpha = ((255 - alpha) * pagerOffset + alpha).toInt()

                    val computedColor = Color.argb(finalAlpha,
                            Color.red(defaultTextColor),
                            Color.green(defaultTextColor),
                            Color.blue(defaultTextColor))

                    overviewView.overview_required_daily_intake.setTextColor(computedColor)
                    overviewView.overview_text_goal.setTextColor(computedColor)
                }
            }

            override fun onPageSelected(position: Int) {
                var view = pagerAdapter.getViewForType(1)

                // The entries page's up arrow fades in only when position 2 is reported while
                // currentItem also reads 2, and fades out when position 1 is selected. Other
                // positions leave its alpha alone.
                if (position == 2 && vertical_view_pager.currentItem == 2) {
                    view.entries_arrow_up.animate().alpha(1f).start()
                } else if (position == 1) {
                    view.entries_arrow_up.animate().alpha(0f).start()
                }

                view = pagerAdapter.getViewForType(2)

                // The overview arrows and menu button fade in only when position 2 is reported
                // while currentItem still reads 1, with the up arrow reset to its up image first.
                // They fade out on position 1.
                if (position == 2 && vertical_view_pager.currentItem == 1)
                    view.overview_arrow_up.setImageResource(R.drawable.swipe_arrow_up)

                for (showView in listOf(view.overview_arrow_up, view.overview_arrow_down, view.overview_button_menu)) {
                    if (position == 2 && vertical_view_pager.currentItem == 1) {
                        showView.animate().alpha(1f).start()
                    } else if (position == 1) {
                        showView.animate().alpha(0f).start()
                    }
                }

                // When position 2 arrives while currentItem reads 0, the same up arrow gets the
                // down image instead and fades in on its own.
                if (position == 2 && vertical_view_pager.currentItem == 0) {
                    view.overview_arrow_up.setImageResource(R.drawable.swipe_arrow_down)
                    view.overview_arrow_up.animate().alpha(1f).start()
                }
            }
        })

        val intakeView = pagerAdapter.getViewForType(2)
        // Registered on the overview page's view tree observer, built with that same view.
        intakeView.getViewTreeObserver().addOnGlobalLayoutListener(
                IntakeLayoutListener(intakeView))


        // The local asset page holds the water animation. JavaScript must be on for the
        // javascript: URLs that showDrinkAmounts loads later.
        water_level.loadUrl("file:///android_asset/water_level_animation.html")
        water_level.settings.javaScriptEnabled = true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The new intent itself is not passed on; the presenter is only told that one arrived.
        presenter.onNewIntent()
    }

    override fun onStart() {
        super.onStart()

        // Attach here and detach in onStop, so the presenter drives this view only between start
        // and stop.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()

        // Each emission from bottlesPaired triggers a location permission request. requestEach
        // emits one result per permission, carrying granted and rationale flags.
        presenter.bottlesPaired()
                .flatMap { rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION) }
                .map {
                    // A grant passes true. A refusal that may still be asked again shows the
                    // rationale dialog. A refusal that may not be asked again shows a snackbar.
                    // Both refusals pass false, which the filter below drops.
                    var granted = false
                    if (it.granted) {
                        granted = true
                    } else if (it.shouldShowRequestPermissionRationale) {
                        showLocationRationale()
                    } else {
                        showError(getString(R.string.location_permission_disabled))
                    }
                    granted
                }
                .filter { it }
                .map { BluetoothAdapter.getDefaultAdapter().isEnabled }
                .flatMap {
                    if (it) {
                        Observable.just(it)
                    } else {
                        presenter.requestEnableBluetooth()
                        permissionResultSubject
                    }
                }
                .doOnNext {
                    // A refused or failed enable shows a snackbar; the filter after this drops the
                    // false value.
                    if (!it) {
                        showError(getString(R.string.failed_to_enable_bluetooth))
                    }
                }
                .filter { it }
                .bindUntilEvent(this, ActivityEvent.PAUSE)
                .subscribe({
                    // Runs once for each true value that reaches the end: a granted permission
                    // with Bluetooth on.
                    presenter.startBackgroundService()
                }, { it.printStackTrace() })
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Bluetooth answer is handled first and returns, so it never reaches the image
        // handling below.
        if (requestCode == Navigator.requestEnableBluetooth) {
            permissionResultSubject.onNext(resultCode == RESULT_OK)
            return
        }

        // Request code 1 is the one openImagePicker uses. A result with no data or no data URI is
        // treated as a camera capture. So is one whose action is ACTION_IMAGE_CAPTURE. A camera
        // capture uploads with null. Any other result passes the picked URI.
        if (resultCode == RESULT_OK && requestCode == 1) {
            val isCamera: Boolean
            if (data == null || data.data == null) {
                isCamera = true
            } else {
                val action = data.action
                isCamera = action != null && action == MediaStore.ACTION_IMAGE_CAPTURE
            }

            if (isCamera) {
                presenter.uploadProfileImage(null)
            } else {
                presenter.uploadProfileImage(data?.data)
            }
        }
    }

    override fun onBackPressed() {
        // Back first returns the horizontal pager to page 1, then the vertical pager to page 1.
        // Only when both are on page 1 does it leave through the default handling.
        if (horizontal_view_pager.currentItem != 1) {
            horizontal_view_pager.currentItem = 1
        } else if (vertical_view_pager.currentItem != 1) {
            vertical_view_pager.currentItem = 1
        } else {
            super.onBackPressed()
        }
    }

    override fun openImagePicker(outputFileUri: Uri) {
        // The camera intent writes its photo to outputFileUri, which is why onActivityResult may
        // get no data for it. It is offered as an extra choice next to the gallery picker. The
        // result comes back under request code 1.
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.type = "image/*"
        val chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.pick_image))

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))

        startActivityForResult(chooserIntent, 1)
    }

    override fun showChart(dayOfWeekDrinkAmountPair: Pair<Int, Float>, weeklyAverage: Float) {
        pagerAdapter.getViewForType(0)
            .intake_history_view.setHistoryIndicator(dayOfWeekDrinkAmountPair, weeklyAverage)
    }

    /**
     * Horizontal page 1 is the one the back button and scrollVerticalToPage treat as home.
     */
    override fun showMainPage() {
        pagerAdapter.getViewForType(5)
                .horizontal_view_pager.currentItem = 1
    }

    override fun showProfilePage() {
        // The vertical scroll must be arranged before the horizontal change. If the horizontal
        // pager is not on 1, scrollVerticalToPage adds a listener, and the next line's change to 1
        // is what fires it.
        scrollVerticalToPage(0)
        pagerAdapter.getViewForType(5)
                .horizontal_view_pager.currentItem = 1
    }

    override fun showAchievementsPage() {
        pagerAdapter.getViewForType(5)
                .horizontal_view_pager.currentItem = 2
    }

    /**
     * Moves to horizontal page 1 and locks paging on both pagers until enablePaging unlocks them.
     */
    override fun startTutorial() {
        val horizontalPager = pagerAdapter.getViewForType(5)
                .horizontal_view_pager
        horizontalPager.currentItem = 1
        horizontalPager.setPagingEnabled(false)
        vertical_view_pager.setPagingEnabled(false)

        val intakeView = pagerAdapter.getViewForType(2)
        // Starts the tutorial overlay from transparent and fades it in. setListener(null) drops
        // any end listener left on this view's animator, such as the one hideTutorial sets to make
        // a container GONE, which would otherwise run again when this fade-in ends.
        intakeView.container_tutorial.alpha = 0f
        intakeView.container_tutorial.visibility = View.VISIBLE
        intakeView.container_tutorial.animate().alpha(1f).setListener(null)

        val showcaseView = intakeView.showcase_view
        showcaseView.setTargetView(
                pagerAdapter.getViewForType(2)
                        .overview_required_daily_intake)

        intakeView.text_tutorial_center.setCurrentText(resources.getString(R.string.tutorial_1))
        // Each tap on the overlay asks the presenter for the next tutorial step.
        intakeView.container_tutorial.setOnClickListener { presenter.advanceTutorial() }
    }

    override fun showEntriesPage() {
        // Uses the same order as showProfilePage: the vertical scroll to page 2 is arranged first,
        // then the horizontal pager is set to 1.
        val horizontalPager = pagerAdapter.getViewForType(5) as BetterViewPager
        scrollVerticalToPage(2)

        horizontalPager.currentItem = 1
    }

    override fun showPage(amount: Int) {
        pagerAdapter.getViewForType(0)
                .intake_history_view.setDaysOfWeek(amount)
    }

    override fun showName(name: String) {
        pagerAdapter.getViewForType(0)
                .profile_name.text = name
    }

    override fun showDrinkAmountLeft(text: String) {
        pagerAdapter.getViewForType(0)
                .profile_drink_amount_left.text = text
    }

    override fun showActivityIntake(intakeActivity: String) {
        pagerAdapter.getViewForType(0)
                .profile_intake_activity.text = intakeActivity
    }

    override fun showDimensionsIntake(intakeBase: String) {
        pagerAdapter.getViewForType(0)
                .profile_intake_dimensions.text = intakeBase
    }

    override fun showWeatherIntake(intakeWeather: String) {
        pagerAdapter.getViewForType(0)
                .profile_intake_weather.text = intakeWeather
    }

    override fun showTodayIntake(amount: String) {
        pagerAdapter.getViewForType(1)
                .entries_current_daily_intake.text = amount
    }

    override fun showBeverages(entries: List<Entry>) {
        // Fills the list that setUpEntriesPage attaches this adapter to.
        adapter.setEntries(entries)
    }

    override fun showDailyGoal(amount: String) {
        pagerAdapter.getViewForType(2)
                .overview_required_daily_intake.text = amount
    }

    override fun setDrinkEnabled(drinkName: String?, enabled: Boolean) {
        // Only the slider label changes: its text becomes drinkName, or empty for null, shown in
        // capitals.
        pagerAdapter.getViewForType(2)
            .overview_water_slider_text.text = drinkName
        pagerAdapter.getViewForType(2)
            .overview_water_slider_text.isAllCaps = true
    }

    override fun showUndoDialog() {
        // The dialog is hosted in a DialogHostFragment and shown under the tag "undo_dialog".
        // Confirming asks the presenter to clear today; cancelling only dismisses.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.undo_title))
        builder.setMessage(getString(R.string.undo_message))
        builder.setPositiveButton(R.string.remove_last, { dialog, which -> presenter.clearToday() })
        builder.setNegativeButton(R.string.cancel, { dialog, which -> dialog.dismiss() })

        val fragment = DialogHostFragment()
        fragment.setDialog(builder.create())
        showDialog(fragment, "undo_dialog")
    }

    override fun showDrinkAmounts(drinkAmount: String, drinkGoal: Float, drinkGoalLeft: Float) {
        pagerAdapter.getViewForType(2).overview_current_daily_intake.text = drinkAmount

        pagerAdapter.getViewForType(2).overview_daily_intake_indicator.updateCurrentAmount(drinkGoal, drinkGoalLeft)

        // Water level percentage, kept between 10 and 100
        var value = drinkGoal * 100 / drinkGoalLeft
        if (value > 100)
            value = 100f
        else if (value < 10)
            value = 10f

        // Calls javaWaterLevel inside the loaded asset page, passing the clamped percentage as a
        // float such as 25.0.
        val str = "javascript:javaWaterLevel($value);"
        water_level.loadUrl(str)
        // The client is replaced on every call. It makes the WebView visible once a page load
        // finishes.
        water_level.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                water_level.visibility = View.VISIBLE
            }
        }
    }

    override fun showDrinkAmountsWithUnit(drinkAmount: String,
                           drinkGoal: Float, drinkGoalLeft: Float,
                           drinkUnit: String) {
        // Builds two lines: the amount, then the unit, with a 0.4 relative size span and a gray
        // colour span pushed before the unit.
        val remainingIntakeText = SpannableBuilder()
            .append(drinkAmount)
            .append("\n")
            .pushSpan(RelativeSizeSpan(0.4f))
            .pushSpan(ForegroundColorSpan(
                ContextCompat.getColor(applicationContext, R.color.gray_primary)))
            .append(drinkUnit)

        val overviewView = pagerAdapter.getViewForType(2)

        // The opposite of showDrinkMessage: this hides the rest-time text and shows the intake
        // indicator.
        overviewView.overview_rest_time_view.visibility = View.INVISIBLE
        overviewView.overview_daily_intake_indicator.visibility = View.VISIBLE
        overviewView.overview_daily_intake_indicator.setText(remainingIntakeText.build())
        overviewView.overview_daily_intake_indicator.updateRemainingAmount(drinkGoal, drinkGoalLeft)
    }

    override fun showDrinkMessage(drinkMessage: String, drinkSubMessage: String) {
        // The ImageSpan covers the single "t" character, so the moon icon takes its place. The
        // span is popped before the spaces and message. The sub-message follows on a new line with
        // 0.7 size and gray spans pushed.
        val drinkAmountGoalText = SpannableBuilder()
            .pushSpan(ImageSpan(applicationContext, R.drawable.ic_moon, ImageSpan.ALIGN_BASELINE))
            .append("t")
            .popSpan()
            .append("  ")
            .append(drinkMessage)
            .append("\n")
            .pushSpan(RelativeSizeSpan(0.7f))
            .pushSpan(ForegroundColorSpan(
                ContextCompat.getColor(applicationContext, R.color.gray_primary)))
            .append(drinkSubMessage)

        val overviewView = pagerAdapter.getViewForType(2)
        overviewView.overview_rest_time_view.visibility = View.VISIBLE
        // Clearing the transformation method removes any transformation set on this TextView, such
        // as all caps, so the spanned text shows as built.
        overviewView.overview_rest_time_view.transformationMethod = null
        overviewView.overview_rest_time_view.text = drinkAmountGoalText.build()
        overviewView.overview_daily_intake_indicator.visibility = View.INVISIBLE
    }

    override fun showMessage(message: CharSequence) {
        // Writes into the tutorial text on the view that getViewForType(5) returns.
        pagerAdapter.getViewForType(5)
                .text_tutorial_center.setText(message)
    }

    override fun hideTutorial() {
        // Fades the tutorial container of the type-5 view. When the fade ends, the container of
        // the type-2 view is set GONE.
        pagerAdapter.getViewForType(5)
                .container_tutorial.animate()
                .alpha(0F)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        pagerAdapter.getViewForType(2)
                                .container_tutorial.visibility = View.GONE
                    }
                })
    }

    override fun enablePaging() {
        // Undoes the paging lock that startTutorial sets on both pagers.
        vertical_view_pager.setPagingEnabled(true)
        pagerAdapter.getViewForType(5)
                .horizontal_view_pager.setPagingEnabled(true)
    }

    override fun clearSpotlight() {
        // A null target clears the spotlight; the spotlight methods below move it between views.
        pagerAdapter.getViewForType(2)
                .showcase_view.setTargetView(null)
    }

    override fun spotlightCurrentIntake() {
        pagerAdapter.getViewForType(2)
                .showcase_view
                .setTargetView(overview_current_daily_intake)
    }

    override fun spotlightIntakeIndicator() {
        pagerAdapter.getViewForType(2)
                .showcase_view
                .setTargetView(overview_daily_intake_indicator)
    }

    override fun spotlightWaterSlider() {
        pagerAdapter.getViewForType(2)
                .showcase_view
                .setTargetView(overview_water_slider)
    }

    override fun getIntakeProgress(): Float {
        // The presenter can measure this against getIntakeGoal. For example, an upward drag of 250
        // px with a 400 px limit reads -250, and any drag past 400 px up reads -400.
        return dragOffset
    }

    override fun getIntakeGoal(): Float {
        return swipeThreshold
    }

    override fun setUpOverviewPage() {
        val overviewView = pagerAdapter.getViewForType(2)
        // Same bottom-centre pivot as onPageScrolled uses, set here once the view has a size.
        overviewView.overview_required_daily_intake.pivotY = overviewView.overview_required_daily_intake.height.toFloat()
        overviewView.overview_required_daily_intake.pivotX = (overviewView.overview_required_daily_intake.width / 2).toFloat()

        overviewView.overview_arrow_up.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The up arrow toggles between pages 0 and 1; the down arrow always goes to page
                // 2.
                vertical_view_pager.currentItem = if (vertical_view_pager.currentItem == 0) 1 else 0
            }
        })

        overviewView.overview_arrow_down.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                vertical_view_pager.currentItem = 2
            }
        })

        // Stored before any fade, so onPageScrolled always blends from the layout's own colour.
        defaultTextColor = overviewView.overview_required_daily_intake.currentTextColor

        // Handed to OverviewFadeRunnable and set back to alpha 1 on an active ACTION_UP.
        val views = arrayListOf(
            overviewView.overview_arrow_up,
            overviewView.overview_arrow_down,
            overviewView.overview_button_menu,
            overviewView.overview_required_daily_intake,
            overviewView.overview_text_goal,
            overviewView.overview_daily_intake_indicator,
            overviewView.overview_current_daily_intake,
            overviewView.overview_text_today,
            overviewView.overview_bottle_icon
        )

        // A handler used only by this listener, so removeCallbacksAndMessages(null) below clears
        // just the pending hideRunnable.
        val handler = Handler(Looper.getMainLooper())

        // Shared with hideRunnable. Nothing in this method sets it to true. The listener acts on a
        // drag only while it reads true, and resets it to false on every ACTION_UP and
        // ACTION_CANCEL.
        val shouldProcess = AtomicReference<Boolean?>()
        shouldProcess.set(false)

        val hideRunnable = OverviewFadeRunnable(shouldProcess, views, overviewView)

        overviewView.findViewById<View>(R.id.overview_water_slider).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Updated for every event while active, before the action is handled. For example,
                // with a start at 800 and the pointer at 500 the offset is -300. At 200 it would
                // be -600, clamped to -400 with a 400 px limit. Downward offsets are not clamped.
                if (shouldProcess.get() == true) {
                    dragOffset = event.rawY - touchStartY
                    dragOffset = Math.max(dragOffset, -swipeThreshold)
                }

                when (event.action) {

                    MotionEvent.ACTION_DOWN -> {
                        touchStartY = event.rawY
                        touchStartX = event.rawX

                        // hideRunnable runs only if the finger stays within touch slop for 100 ms.
                        // Moving past the slop, lifting or a cancel before then removes it.
                        handler.postDelayed(hideRunnable, 100)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = Math.abs(touchStartX - event.rawX)
                        val dy = Math.abs(touchStartY - event.rawY)
                        // Moving past the system touch slop on either axis cancels the pending
                        // runnable. Once it has run, the removal no longer affects the drag.
                        if (dx > ViewConfiguration.get(this@HomeActivity).scaledTouchSlop
                                || dy > ViewConfiguration.get(this@HomeActivity).scaledTouchSlop) {
                            handler.removeCallbacksAndMessages(null)
                        }

                        if (shouldProcess.get() == true) {
                            // Stops the parent from intercepting, so the pager cannot take over
                            // the vertical drag. The slider and its label move together.
                            overviewView.overview_view.requestDisallowInterceptTouchEvent(true)
                            overviewView.overview_water_slider.translationY = dragOffset
                            overviewView.overview_water_slider_text.translationY = dragOffset
                            presenter.onSliderMoved()
                        }
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        handler.removeCallbacksAndMessages(null)

                        if (shouldProcess.get() == true) {
                            // A cancelled drag releases the parent and slides the slider home. It
                            // does not call onSliderReleased and does not reset dragOffset.
                            overviewView.overview_view.requestDisallowInterceptTouchEvent(false)
                            animateWaterSliderHome()
                        }

                        shouldProcess.set(false)
                    }

                    MotionEvent.ACTION_UP -> {
                        handler.removeCallbacksAndMessages(null)

                        if (shouldProcess.get() == true) {
                            // Only the slider is animated home; its label is hidden at once
                            // instead, with any running animation on it cancelled.
                            animateWaterSliderHome()

                            for (view in views) {
                                view.animate().alpha(1f)
                            }

                            overviewView.overview_water_slider_text.animate().cancel()
                            overviewView.overview_water_slider_text.alpha = 0f

                            // Called before dragOffset is reset, so getIntakeProgress still
                            // returns the final offset during this call.
                            presenter.onSliderReleased()
                            dragOffset = 0f
                        }

                        shouldProcess.set(false)
                    }

                    else -> {
                    }
                }
                // Consuming every event keeps MOVE and UP events coming to this listener after
                // ACTION_DOWN.
                return true
            }
        })

        val menuView = pagerAdapter.getViewForType(5)
        // The menu button's listener is built with the type-5 view.
        overviewView.overview_button_menu.setOnClickListener(PagerToggleListener(menuView))
    }

    override fun setUpEntriesPage() {
        // The entries page's up arrow returns to the middle page.
        pagerAdapter.getViewForType(1)
                .entries_arrow_up.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                vertical_view_pager.currentItem = 1
            }
        })

        // Attaches the injected adapter that showBeverages fills. Each call adds another divider
        // decoration.
        pagerAdapter.getViewForType(1)
                .entries_list_of_entries.layoutManager = LinearLayoutManager(this)
        pagerAdapter.getViewForType(1)
                .entries_list_of_entries.adapter = adapter
        pagerAdapter.getViewForType(1)
                .entries_list_of_entries.addItemDecoration(DividerDecoration(getApplicationContext()))
    }

    override fun showOverview() {
        // Wires each item of the type-3 view to its presenter action. Calling again only replaces
        // the listeners.
        pagerAdapter.getViewForType(3)
                .menu_item_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.showMainPage()
            }
        })

        pagerAdapter.getViewForType(3)
                .menu_item_profile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.showProfilePage()
            }
        })

        pagerAdapter.getViewForType(3)
                .menu_item_achievements.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.showAchievementsPage()
            }
        })

        pagerAdapter.getViewForType(3)
                .menu_item_tutorial.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.startTutorial()
            }
        })

        pagerAdapter.getViewForType(3)
                .menu_item_entries.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.showEntriesPage()
            }
        })

        pagerAdapter.getViewForType(3)
                .menu_item_settings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.goSettings()
            }
        })

        pagerAdapter.getViewForType(3)
                .menu_item_tracker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.goTracker()
            }
        })
    }

    override fun setBottleConnected(loading: Boolean) {
        val overviewView = pagerAdapter.getViewForType(2)
        val drinkOverviewView = overviewView.overview_bottle_icon
        // Each scale holder animates from the current value to the one given. From then scales
        // both axes to 1.3, and to returns them to 1.0. The set runs the two in sequence, with 300
        // ms set on each, for 600 ms in all.
        drinkOverviewView.setImageResource(if (loading) R.drawable.ic_main_bottle_active else R.drawable.ic_main_bottle)

        val animaFrom = PropertyValuesHolder.ofFloat("scaleX", 1.3f)
        val animaTo = PropertyValuesHolder.ofFloat("scaleY", 1.0f)
        val animationFrom = PropertyValuesHolder.ofFloat("scaleY", 1.3f)
        val animationTo = PropertyValuesHolder.ofFloat("scaleX", 1.0f)
        val from = ObjectAnimator.ofPropertyValuesHolder(drinkOverviewView, animaFrom, animationFrom)
        val to = ObjectAnimator.ofPropertyValuesHolder(drinkOverviewView, animaTo, animationTo)

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(from, to)
        animatorSet.duration = 300
        animatorSet.interpolator = FastOutSlowInInterpolator()
        animatorSet.start()
    }

    override fun setBottleIconVisible(refreshing: Boolean) {
        pagerAdapter.getViewForType(2)
                .overview_bottle_icon.visibility = if (refreshing) View.VISIBLE else View.INVISIBLE
    }

    override fun showProfilePicture(picture: String) {
        // The placeholder shows while loading and stays if the load fails.
        Picasso.with(applicationContext)
            .load(picture)
            .placeholder(R.drawable.ic_profile_placeholder)
            .error(R.drawable.ic_profile_placeholder)
            .into(pagerAdapter.getViewForType(0)
                .profile_avatar)
    }

    override fun showDeleteEntryDialog(entry: Entry) {
        // The entry is captured in the confirm lambda, so the dialog deletes exactly the entry it
        // was opened for.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete_entry_title))
        builder.setMessage(getString(R.string.delete_entry_message))
        builder.setPositiveButton(R.string.delete_entry_confirmation,
            { dialog, which -> presenter.deleteEntry(entry) })
        builder.setNegativeButton(R.string.delete_entry_abort, { dialog, which -> dialog.dismiss() })

        val fragment = DialogHostFragment()
        fragment.setDialog(builder.create())
        showDialog(fragment, "delete_confirmation_dialog")
    }

    override fun showBaselineIntake(amount: String) {
        pagerAdapter.getViewForType(0)
                .profile_baseline_intake.text = amount
    }

    override fun showEstimatedIntake(amount: String) {
        pagerAdapter.getViewForType(0)
                .profile_estimated_intake.text = amount
    }

    override fun hideOverview() {
        pagerAdapter.getViewForType(0)
                .profile_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.pickProfileImage()
            }
        })
    }

    override fun showEmptyState() {
        pagerAdapter.getViewForType(0)
                .intake_history_view.clearMap()
    }

    override fun setIntakeVisible(dimmed: Boolean) {
        val profileView = pagerAdapter.getViewForType(0)
        // Dimmed sets the three intake rows and both chevrons to half alpha; not dimmed restores
        // them to full.
        if (dimmed) {
            profileView.profile_intake_activity.alpha = 0.5f
            profileView.profile_intake_dimensions.alpha = 0.5f
            profileView.profile_intake_weather.alpha = 0.5f
            profileView.chevron_left.alpha = 0.5f
            profileView.chevron_right.alpha = 0.5f
        } else {
            profileView.profile_intake_activity.alpha = 1f
            profileView.profile_intake_dimensions.alpha = 1f
            profileView.profile_intake_weather.alpha = 1f
            profileView.chevron_left.alpha = 1f
            profileView.chevron_right.alpha = 1f
        }
    }

    fun showError(error: String) {
        Snackbar.make(container, error, Snackbar.LENGTH_SHORT).show()
    }

    fun showLocationRationale() {
        showDialog(LocationRationaleDialogFragment(), "location_rationale_dialog")
    }

    /**
     * Only the slider goes back to 0 over 300 ms; its label's translation is not reset here. The
     * animation starts without a start() call.
     */
    internal fun animateWaterSliderHome() {
        pagerAdapter.getViewForType(2)
                .overview_water_slider.animate()
                .translationY(0f)
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
    }

    private fun scrollVerticalToPage(page: Int) {
        // already on the middle page: no page is selected, so scroll now
        if (pagerAdapter.getViewForType(5).horizontal_view_pager.currentItem == 1) {
            vertical_view_pager.currentItem = page
            return
        }
        // Otherwise a one-shot listener waits for the horizontal pager to select page 1, removes
        // itself, then scrolls. It fires only if a later change selects page 1, which is why
        // callers set that page right after this call.
        pagerAdapter.getViewForType(5)
                .horizontal_view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    pagerAdapter.getViewForType(5)
                            .horizontal_view_pager.removeOnPageChangeListener(this)
                    vertical_view_pager.currentItem = page
                }
            }
        })
    }
}
