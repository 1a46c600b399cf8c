/*
 * This screen shows a tracker's status and acts as the TrackerView that its injected presenter
 * drives. inject() builds a TrackerComponent and fills presenter. onStart attaches the view and
 * onStop detaches it, so presenter callbacks reach the widgets only between those two calls. The
 * presenter switches between a connect prompt and a details layout, and between calibrate and
 * normal mode. It also pushes formatted text and a fill percentage, which is animated on
 * WaterIndicatorView. The disconnectOnStop flag is shared by onStart, onStop and two click paths,
 * and it decides whether leaving the screen starts the background service.
 */
package com.pelritor.h2opal.ui.tracker

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import javax.inject.Inject

import com.pelritor.h2opal.R
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.tracker.di.TrackerComponent
import kotlinx.android.synthetic.main.activity_tracker.*

class TrackerActivity : BaseActivity<TrackerComponent>(), TrackerView {

	// This is lateinit, so any handler or lifecycle call that touches presenter before inject()
	// has run throws.
	@Inject
	internal lateinit var presenter: TrackerPresenter

	private lateinit var trackerComponent: TrackerComponent
	// The dimmed alpha goes on the status fields in normal mode, and full alpha goes on them in
	// calibrate mode.
	private val inactiveAlpha = 0.7F
	private val activeAlpha = 1F
	// Set to false just before opening tracker details or calibration, so the next onStop skips
	// startBackgroundService. onStart sets it back to true.
	private var disconnectOnStop = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_tracker)
		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		waterLevelInput.setOnClickListener { showWaterLevelInfo() }
		lastConnectedInput.setOnClickListener { showConnectionInfo() }

		btn_visit_website.setOnClickListener { presenter.openWebsite() }
		btn_connect.setOnClickListener { presenter.openConnect() }
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_tracker, menu)
		// The first menu item is shown only while the presenter reports tracking enabled. onStart
		// and refreshMenu both invalidate the menu, so this check runs again.
		menu.getItem(0).isVisible = presenter.isTrackingEnabled()
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
		android.R.id.home -> {
			finish()
			true
		}
		R.id.item_info -> {
			presenter.openTrackerDetails()
			// This clears the flag so that, if this screen stops after opening details, the
			// background service is not started.
			disconnectOnStop = false
			true
		}
		else -> super.onOptionsItemSelected(item)
	}

	override fun onStart() {
		super.onStart()
		presenter.attachView(this)
		// Re-arming the flag on every start means the exemption covers only the single stop that
		// follows a details or calibrate tap.
		disconnectOnStop = true
		invalidateOptionsMenu()
	}

	override fun onStop() {
		super.onStop()
		presenter.detachView()
		if (disconnectOnStop) {
			presenter.startBackgroundService()
		}
	}

	override fun inject(component: ApplicationComponent) {
		// The component is built with an ActivityModule for this activity and kept in a field. It
		// then injects presenter into this instance.
		trackerComponent = component.createTrackerPresenter(ActivityModule(this))
		trackerComponent.inject(this)
	}

	override fun showCalibrateMode() {
		// Each mode replaces the calibrate button's listener. In calibrate mode a tap opens
		// calibration and keeps the service from starting on stop. In normal mode a tap only shows
		// an info dialog.
		btnCalibrate.setOnClickListener {
			disconnectOnStop = false
			presenter.openCalibration()
		}

		batteryStatusInput.setAlpha(activeAlpha)
		bottleCapacityInput.setAlpha(activeAlpha)
		waterLevelInput.setAlpha(activeAlpha)
		lastBottleFillInput.setAlpha(activeAlpha)
		iv_bottle.setImageResource(R.drawable.ic_long_bottle_active)
	}

	override fun showNormalMode() {
		btnCalibrate.setOnClickListener { showCalibrateInfo() }

		batteryStatusInput.setAlpha(inactiveAlpha)
		bottleCapacityInput.setAlpha(inactiveAlpha)
		waterLevelInput.setAlpha(inactiveAlpha)
		lastBottleFillInput.setAlpha(inactiveAlpha)
		iv_bottle.setImageResource(R.drawable.ic_long_bottle_deactive)
	}

	override fun showBatteryStatus(batteryLevel: String) {
		batteryStatusInput.setText(batteryLevel)
	}

	override fun showBottleCapacity(bottleCapacity: String) {
		bottleCapacityInput.setText(bottleCapacity)
	}

	override fun showWaterLevelText(waterLevel: String) {
		waterLevelInput.setText(waterLevel)
	}

	override fun showLastBottleFill(lastBottleFillTimestamp: String) {
		lastBottleFillInput.setText(lastBottleFillTimestamp)
	}

	override fun showLastConnected(lastConnectedTimestamp: String) {
		lastConnectedInput.setText(lastConnectedTimestamp)
	}

	override fun showTimeout(timeout: String) {
		tv_disconnect.setText(timeout)
	}

	override fun animateWaterLevel(percent: Float) {
		// The work waits for the next global layout so the indicator's height is measured. The
		// listener removes itself, so each call animates only once.
		iv_bottle.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				iv_bottle.viewTreeObserver.removeOnGlobalLayoutListener(this)
				val waterIndicator = waterIndicatorView
				// This is two thirds of the height in integer pixels. For example, a height of 300
				// gives 300 - 100 = 200.
				val requestedLevel = waterIndicator.height - (waterIndicator.height / 3)

				// Below 15 % the indicator drops to the bottom of the view
				val endValue = if (percent < 15) {
					waterIndicator.height
				} else {
					// waterLevel is the rectangle's top edge, so a smaller value means more water.
					// With a height of 300: percent 50 gives 200 - 100 + 33 = 133, percent 100
					// gives 33, and percent 15 gives 203. Below 15 the top equals the height and
					// nothing is filled.
					requestedLevel - (requestedLevel * percent / 100F).toInt() + (requestedLevel / 6)
				}
				// The animation runs from the current top to endValue over 200 ms. Each frame
				// assigns waterLevel, which redraws the view.
				ValueAnimator.ofInt(waterIndicator.waterLevel, endValue)
						.apply {
							duration = 200L
							addUpdateListener {
								with(waterIndicatorView) {
									waterLevel = it.animatedValue as Int
								}
							}
						}
						.start()
			}
		})
	}

	override fun showTitle(title: String) {
		supportActionBar?.setTitle(title)
	}

	// This method and showTrackerDetails switch the same two widget groups in opposite directions.
	// INVISIBLE keeps each hidden widget's layout space.
	override fun showConnectPrompt() {
		batteryStatusInputLayout.visibility = View.INVISIBLE
		bottleCapacityInputLayout.visibility = View.INVISIBLE
		waterLevelInputLayout.visibility = View.INVISIBLE
		lastBottleFillInputLayout.visibility = View.INVISIBLE
		lastConnectedInputLayout.visibility = View.INVISIBLE
		tv_disconnect.visibility = View.INVISIBLE
		btnCalibrate.visibility = View.INVISIBLE
		waterIndicatorView.visibility = View.INVISIBLE
		iv_bottle.visibility = View.INVISIBLE

		tv_connect_title.visibility = View.VISIBLE
		iv_connect.visibility = View.VISIBLE
		btn_connect.visibility = View.VISIBLE
		tv_connect_desc.visibility = View.VISIBLE
		btn_visit_website.visibility = View.VISIBLE
	}

	override fun showTrackerDetails() {
		tv_connect_title.visibility = View.INVISIBLE
		iv_connect.visibility = View.INVISIBLE
		btn_connect.visibility = View.INVISIBLE
		tv_connect_desc.visibility = View.INVISIBLE
		btn_visit_website.visibility = View.INVISIBLE

		batteryStatusInputLayout.visibility = View.VISIBLE
		bottleCapacityInputLayout.visibility = View.VISIBLE
		waterLevelInputLayout.visibility = View.VISIBLE
		lastBottleFillInputLayout.visibility = View.VISIBLE
		lastConnectedInputLayout.visibility = View.VISIBLE
		tv_disconnect.visibility = View.VISIBLE
		btnCalibrate.visibility = View.VISIBLE
		waterIndicatorView.visibility = View.VISIBLE
		iv_bottle.visibility = View.VISIBLE
	}

	override fun refreshMenu() {
		invalidateOptionsMenu()
	}

	// The neutral button opens the accuracy article and then dismisses the dialog. OK uses the
	// shared dismiss-only listener.
	private fun showWaterLevelInfo() {
		AlertDialog.Builder(this)
				.setTitle(getString(R.string.water_level_info_title))
				.setMessage(getString(R.string.water_level_info_desc))
				.setNeutralButton(getString(R.string.more_info), { dialog, _ ->
					presenter.openAccuracyArticle()
					dialog.dismiss()
				})
				.setPositiveButton(R.string.ok, WaterLevelInfoDismissListener)
				.show()
	}

	private fun showConnectionInfo() {
		AlertDialog.Builder(this)
				.setTitle(getString(R.string.connection_info))
				.setMessage(getString(R.string.connection_info_desc))
				.setPositiveButton(R.string.ok, ConnectionInfoDismissListener)
				.show()
	}

	private fun showCalibrateInfo() {
		AlertDialog.Builder(this)
				.setTitle(getString(R.string.connect_to_calibrate_title))
				.setMessage(getString(R.string.connect_to_calibrate_message))
				.setPositiveButton(R.string.ok, CalibrateInfoDismissListener)
				.show()
	}
}
