/*
 * Activity-side lookups by id: every read calls findViewById with a fixed id and searches the
 * window again, so code that touches a view often should hold it in a local.
 */
package kotlinx.android.synthetic.main.activity_tracker

import android.app.Activity
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.tracker.WaterIndicatorView

/**
 * Property names copy the ids letter for letter, hence the mix of camelCase and snake_case;
 * renaming an id in a layout breaks the R.id reference here at compile time.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.batteryStatusInput: TextInputEditText get() = findViewById(R.id.batteryStatusInput)
val Activity.bottleCapacityInput: TextInputEditText get() = findViewById(R.id.bottleCapacityInput)
val Activity.waterLevelInput: TextInputEditText get() = findViewById(R.id.waterLevelInput)
val Activity.lastBottleFillInput: TextInputEditText get() = findViewById(R.id.lastBottleFillInput)
val Activity.lastConnectedInput: TextInputEditText get() = findViewById(R.id.lastConnectedInput)
/**
 * These TextInputLayout lookups return different views from the TextInputEditText ones above; hint
 * and error text are set on a TextInputLayout, while typed text is read from its edit text.
 */
val Activity.batteryStatusInputLayout: TextInputLayout get() = findViewById(R.id.batteryStatusInputLayout)
val Activity.bottleCapacityInputLayout: TextInputLayout get() = findViewById(R.id.bottleCapacityInputLayout)
val Activity.waterLevelInputLayout: TextInputLayout get() = findViewById(R.id.waterLevelInputLayout)
val Activity.lastBottleFillInputLayout: TextInputLayout get() = findViewById(R.id.lastBottleFillInputLayout)
val Activity.lastConnectedInputLayout: TextInputLayout get() = findViewById(R.id.lastConnectedInputLayout)
val Activity.tv_disconnect: TextView get() = findViewById(R.id.tv_disconnect)
val Activity.btnCalibrate: Button get() = findViewById(R.id.btnCalibrate)
val Activity.waterIndicatorView: WaterIndicatorView get() = findViewById(R.id.waterIndicatorView)
val Activity.iv_bottle: ImageView get() = findViewById(R.id.iv_bottle)
val Activity.tv_connect_title: TextView get() = findViewById(R.id.tv_connect_title)
val Activity.iv_connect: ImageView get() = findViewById(R.id.iv_connect)
val Activity.btn_connect: Button get() = findViewById(R.id.btn_connect)
val Activity.tv_connect_desc: TextView get() = findViewById(R.id.tv_connect_desc)
val Activity.btn_visit_website: Button get() = findViewById(R.id.btn_visit_website)
