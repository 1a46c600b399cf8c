/*
 * Activity-side lookups by id, each read searching the whole window anew with no caching.
 */
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.support.design.widget.CoordinatorLayout
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.home.view.BetterViewPager
import com.pelritor.h2opal.ui.home.view.IntakeView
import fr.castorflex.android.verticalviewpager.BetterVerticalViewPager

val Activity.container: CoordinatorLayout get() = findViewById(R.id.container)
val Activity.water_level: WebView get() = findViewById(R.id.water_level)
/**
 * Both pagers come back as this app's own subclasses, so BetterVerticalViewPager's
 * setPagingEnabled and addOnPageChangeListener can be called without a cast.
 */
val Activity.vertical_view_pager: BetterVerticalViewPager get() = findViewById(R.id.vertical_view_pager)
val Activity.horizontal_view_pager: BetterViewPager get() = findViewById(R.id.horizontal_view_pager)
val Activity.overview_current_daily_intake: TextView get() = findViewById(R.id.overview_current_daily_intake)
val Activity.overview_daily_intake_indicator: IntakeView get() = findViewById(R.id.overview_daily_intake_indicator)
val Activity.overview_water_slider: ImageView get() = findViewById(R.id.overview_water_slider)
