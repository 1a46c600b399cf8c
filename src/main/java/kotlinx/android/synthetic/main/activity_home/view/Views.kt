package kotlinx.android.synthetic.main.activity_home.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.home.view.BetterViewPager
import com.pelritor.h2opal.ui.home.view.IntakeHistoryView
import com.pelritor.h2opal.ui.home.view.IntakeView
import com.pelritor.h2opal.ui.home.view.ShowcaseView

/**
 * Typed view lookups by id, as extension properties on View rather than Activity. Each read calls
 * findViewById on the receiver, which checks the receiver and then its descendants depth-first and
 * gives the first view carrying the id. Nothing is cached, so every read repeats that search. The
 * receiver decides what can be found: reading on the root of one subtree reaches only that
 * subtree, while reading on a shared ancestor reaches all of them and returns whichever match
 * comes first.
 */
val View.overview_view: FrameLayout get() = findViewById(R.id.overview_view)
val View.overview_required_daily_intake: TextView get() = findViewById(R.id.overview_required_daily_intake)
val View.overview_text_goal: TextView get() = findViewById(R.id.overview_text_goal)
val View.overview_rest_time_view: TextView get() = findViewById(R.id.overview_rest_time_view)
/**
 * The same id is also declared on Activity in activity_home, which searches the whole window; this
 * form stops at the receiver's subtree, so it can pick one copy when the id repeats.
 */
val View.overview_current_daily_intake: TextView get() = findViewById(R.id.overview_current_daily_intake)
val View.overview_text_today: TextView get() = findViewById(R.id.overview_text_today)
val View.overview_water_slider_text: TextView get() = findViewById(R.id.overview_water_slider_text)
val View.overview_arrow_up: ImageView get() = findViewById(R.id.overview_arrow_up)
val View.overview_arrow_down: ImageView get() = findViewById(R.id.overview_arrow_down)
val View.overview_bottle_icon: ImageView get() = findViewById(R.id.overview_bottle_icon)
val View.overview_water_slider: ImageView get() = findViewById(R.id.overview_water_slider)
val View.overview_button_menu: ImageView get() = findViewById(R.id.overview_button_menu)
val View.overview_daily_intake_indicator: IntakeView get() = findViewById(R.id.overview_daily_intake_indicator)
val View.container_tutorial: FrameLayout get() = findViewById(R.id.container_tutorial)
val View.showcase_view: ShowcaseView get() = findViewById(R.id.showcase_view)
/**
 * A TextSwitcher holds two TextViews and shows one; text passed to its setText goes to the hidden
 * one, which is then shown.
 */
val View.text_tutorial_center: TextSwitcher get() = findViewById(R.id.text_tutorial_center)
val View.entries_arrow_up: ImageView get() = findViewById(R.id.entries_arrow_up)
val View.entries_current_daily_intake: TextView get() = findViewById(R.id.entries_current_daily_intake)
val View.entries_list_of_entries: RecyclerView get() = findViewById(R.id.entries_list_of_entries)
val View.intake_history_view: IntakeHistoryView get() = findViewById(R.id.intake_history_view)
val View.profile_name: TextView get() = findViewById(R.id.profile_name)
val View.profile_drink_amount_left: TextView get() = findViewById(R.id.profile_drink_amount_left)
val View.profile_intake_activity: TextView get() = findViewById(R.id.profile_intake_activity)
val View.profile_intake_dimensions: TextView get() = findViewById(R.id.profile_intake_dimensions)
val View.profile_intake_weather: TextView get() = findViewById(R.id.profile_intake_weather)
val View.profile_estimated_intake: TextView get() = findViewById(R.id.profile_estimated_intake)
val View.profile_baseline_intake: TextView get() = findViewById(R.id.profile_baseline_intake)
val View.profile_avatar: ImageView get() = findViewById(R.id.profile_avatar)
val View.chevron_left: ImageView get() = findViewById(R.id.chevron_left)
val View.chevron_right: ImageView get() = findViewById(R.id.chevron_right)
val View.menu_item_main: TextView get() = findViewById(R.id.menu_item_main)
val View.menu_item_profile: TextView get() = findViewById(R.id.menu_item_profile)
val View.menu_item_tracker: TextView get() = findViewById(R.id.menu_item_tracker)
val View.menu_item_achievements: TextView get() = findViewById(R.id.menu_item_achievements)
val View.menu_item_entries: TextView get() = findViewById(R.id.menu_item_entries)
val View.menu_item_tutorial: TextView get() = findViewById(R.id.menu_item_tutorial)
val View.menu_item_settings: TextView get() = findViewById(R.id.menu_item_settings)
/**
 * Found only when read on the pager itself or one of its ancestors, since findViewById never looks
 * upward; reading it on a view inside the pager misses it.
 */
val View.horizontal_view_pager: BetterViewPager get() = findViewById(R.id.horizontal_view_pager)
