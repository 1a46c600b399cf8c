/*
 * Typed view lookups for one activity: each extension property on Activity calls findViewById with
 * a fixed id on every read. Nothing is cached, so each read searches the window's view tree again.
 * They find views only once the activity's content holds these ids, and a result used repeatedly
 * is better kept in a local.
 */
package kotlinx.android.synthetic.main.activity_calibration

import android.app.Activity
import android.support.design.widget.TextInputEditText
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.pelritor.h2opal.R

val Activity.capacity_input: TextInputEditText get() = findViewById(R.id.capacity_input)
val Activity.view_flipper: ViewFlipper get() = findViewById(R.id.view_flipper)
val Activity.title_view: TextView get() = findViewById(R.id.title_view)
val Activity.btn_change_units: Button get() = findViewById(R.id.btn_change_units)
val Activity.btn_continue: Button get() = findViewById(R.id.btn_continue)
val Activity.btn_calibrate_empty: Button get() = findViewById(R.id.btn_calibrate_empty)
val Activity.btn_calibrate_full: Button get() = findViewById(R.id.btn_calibrate_full)
val Activity.btn_calibrate_finish: Button get() = findViewById(R.id.btn_calibrate_finish)
val Activity.empty_progress_bar: ImageView get() = findViewById(R.id.empty_progress_bar)
val Activity.full_progress_bar: ImageView get() = findViewById(R.id.full_progress_bar)
