/*
 * Runs a multi-step bottle calibration screen that binds its views to a CalibrationPresenter
 * through Rx streams. Every stream is subscribed in onStart and ended by bindUntilEvent at STOP,
 * and the presenter is attached before the streams and detached at onStop. The capacity field is
 * filled, reformatted and unit-converted by presenter calls. The continue, empty and full buttons
 * move a ViewFlipper forward through showNextStep. showNextStep also emits on a shared subject
 * that reloads the step title, while a connection stream shows or hides a connection-lost dialog.
 */
package com.pelritor.h2opal.ui.calibration

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.DialogHostFragment
import com.pelritor.h2opal.ui.MvpView
import com.pelritor.h2opal.ui.calibration.di.CalibrationInjector
import com.pelritor.h2opal.ui.onboarding.adapter.ChooseItemAdapter
import com.pelritor.h2opal.ui.onboarding.dialogs.SingleChoiceDialogFragment
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_calibration.*
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import timber.log.Timber
import javax.inject.Inject

class CalibrationActivity: BaseActivity<CalibrationInjector>(), MvpView {

    @Inject lateinit var presenter: CalibrationPresenter
    lateinit var calibrationComponent: CalibrationInjector

    override fun inject(component: ApplicationComponent) {
        // The component is built with this activity's module and kept in a field; the presenter
        // field is only usable after inject runs.
        this.calibrationComponent = component.createCalibrationPresenter(ActivityModule(this))
        this.calibrationComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calibration)
    }

    override fun onStart() {
        super.onStart()
        // Attached before any subscription below so presenter calls made by the streams already
        // have a view.
        presenter.attachView(this)

        val mainScheduler = AndroidSchedulers.mainThread()

        presenter.getBottleCapacityLabel().bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                    capacity_input.setText(it)
                }, { Timber.e(it) })


        // Center the progress spinners over their buttons after each layout pass
        RxView.layoutChanges(view_flipper).bindUntilEvent(this, ActivityEvent.STOP).subscribe({
            // Puts the spinner's centre on the button's centre, using the spinner's height for
            // both axes; e.g. button x 100.5, width 200, spinner height 40 gives 100.5 + 100 - 20
            // = 180.5, truncated to 180.
            empty_progress_bar.x = (btn_calibrate_empty.x + (btn_calibrate_empty.width / 2) - empty_progress_bar.height / 2).toInt().toFloat()
            empty_progress_bar.y = (btn_calibrate_empty.y + (btn_calibrate_empty.height / 2) - empty_progress_bar.height / 2).toInt().toFloat()

            full_progress_bar.x = (btn_calibrate_full.x + (btn_calibrate_full.width / 2) - full_progress_bar.height / 2).toInt().toFloat()
            full_progress_bar.y = (btn_calibrate_full.y + (btn_calibrate_full.height / 2) - full_progress_bar.height / 2).toInt().toFloat()
        })

        // Click, then unit options, then a picker whose subject emits the chosen index; index 1
        // maps to true, the dialog is closed, and the current text is converted by the presenter.
        // Picker subjects never complete here, so each one stays subscribed until STOP.
        RxView.clicks(btn_change_units).flatMap {
            presenter.getUnitOptions()
        }.flatMap {
            BehaviorSubject.create<Int>().apply {
                showDimensionsPicker(this, it)
            }
        }.map { it == 1 }.doOnNext {
            dismissDimensionsDialog()
        }.flatMap {
            presenter.convertCapacity(it, capacity_input.text.toString())
        }
        .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                    capacity_input.setText(it)
                })

        // setText raises another change event, so the filter dropping values equal to the current
        // text keeps the reformatting from looping.
        RxTextView.textChangeEvents(capacity_input)
                .flatMap { keyEvent -> presenter.parseCapacityInput(keyEvent.text().toString()) }
                .filter { value ->
                    value != capacity_input.text.toString()
                }
                .bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                    capacity_input.setText(it)
                    // Puts the cursor three characters before the end, e.g. length 6 gives index
                    // 3. The value must have at least three characters, or the index is negative.
                    capacity_input.setSelection(it.length - 3)
                }, { Timber.e(it) })


        RxView.clicks(btn_calibrate_finish).bindUntilEvent(this, ActivityEvent.STOP)
                .subscribe({
                    finish()
                })

        // Seeded with one emission so the title stream subscribed further down loads the first
        // step's title at once, even though it subscribes later.
        val nextStepTrigger = BehaviorSubject.create<Any>().apply {
            onNext(Any())
        }

        // Continue
        RxView.clicks(btn_continue).bindUntilEvent(this, ActivityEvent.STOP)
                .flatMap { presenter.moveToMeasureStep() }
                .subscribe {
                    showNextStep(nextStepTrigger)
                }

        // Empty
        var emptyAnimator: ObjectAnimator? = null

        // doOnNext swaps the button for a spinning progress bar before the presenter measurement
        // starts.
        RxView.clicks(btn_calibrate_empty)
                .doOnNext {
                    emptyAnimator = createRotationAnimator(empty_progress_bar)
                    emptyAnimator?.start()
                    btn_calibrate_empty.visibility = View.INVISIBLE
                    empty_progress_bar.visibility = View.VISIBLE
                }.flatMap {
                    presenter.measureEmptyBottle()
                }
                .observeOn(mainScheduler)
                .bindUntilEvent(this, ActivityEvent.STOP)
                .doOnUnsubscribe {
                    Timber.i("Unsubscribe")
                    emptyAnimator?.cancel()
                    btn_calibrate_empty.visibility = View.VISIBLE
                    empty_progress_bar.visibility = View.INVISIBLE
                }
                .subscribe({ success ->
                    emptyAnimator?.cancel()
                    btn_calibrate_empty.setText(R.string.calibrate_empty_bottle)
                    btn_calibrate_empty.visibility = View.VISIBLE
                    empty_progress_bar.visibility = View.INVISIBLE

                    // Only a successful measurement advances the flipper; a failure shows an error
                    // and leaves the user on this step to retry.
                    if (success) {
                        showNextStep(nextStepTrigger)
                    } else {
                        showError(getString(R.string.calibration_failed))
                    }
                })

        // Full
        var fullAnimator: ObjectAnimator? = null

        // Same pattern as the empty step, but it submits the calibration and uses its own local
        // animator.
        RxView.clicks(btn_calibrate_full)
                .doOnNext {
                    fullAnimator = createRotationAnimator(full_progress_bar)
                    fullAnimator?.start()
                    btn_calibrate_full.visibility = View.INVISIBLE
                    full_progress_bar.visibility = View.VISIBLE
                }.flatMap {
                    presenter.submitCalibration()
                }
                .observeOn(mainScheduler)
                .bindUntilEvent(this, ActivityEvent.STOP)
                .doOnUnsubscribe {
                    Timber.i("Unsubscribe1")
                    fullAnimator?.cancel()
                    btn_calibrate_full.visibility = View.VISIBLE
                    full_progress_bar.visibility = View.INVISIBLE
                }
                .subscribe({ success ->
                    fullAnimator?.cancel()
                    btn_calibrate_full.setText(R.string.calibrate_full_bottle)
                    btn_calibrate_full.visibility = View.VISIBLE
                    full_progress_bar.visibility = View.INVISIBLE

                    if (success) {
                        showNextStep(nextStepTrigger)
                    } else {
                        showError(getString(R.string.calibration_failed))
                    }
                })

        // Each emission, the seed plus one per showNextStep, fetches the title for the page now
        // shown.
        nextStepTrigger.bindUntilEvent(this, ActivityEvent.STOP)
                .flatMap { presenter.getStepTitle() }
                .subscribe { title_view.setText(it) }

        // true shows the connection-lost dialog and false removes it.
        presenter.getConnectionChanges().bindUntilEvent(this, ActivityEvent.STOP).subscribe { display ->
            if (display) {
                showConnectionLostDialog()
            } else{
                dismissConnectionLostDialog()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // The STOP-bound streams have ended by this point, so the presenter gets no further view
        // calls from them.
        presenter.detachView()
    }

    fun dismissDimensionsDialog() {
        val dialog = fragmentManager
                .findFragmentByTag("dimensions_dialog") as DialogFragment
        dialog.dismiss()
    }

    fun showDimensionsPicker(dimensionSubject: BehaviorSubject<Int>, values: Array<String>) {
        val adapter = ChooseItemAdapter(this, dimensionSubject, values)
        showDimensionsDialog(adapter)
    }

    /**
     * Animations are set before showNext so the page slides forward. Emitting afterwards makes the
     * title request see the new page.
     */
    fun showNextStep(subject: BehaviorSubject<Any>) {
        view_flipper.setInAnimation(this, R.anim.page_next_in)
        view_flipper.setOutAnimation(this, R.anim.page_next_out)
        view_flipper.showNext()
        subject.onNext(Any())
    }

    private fun showDimensionsDialog(adapter: ArrayAdapter<String>) {
        val dialog = SingleChoiceDialogFragment().apply {
            // Index 0 is preselected.
            setChoices(adapter, 0)
        }

        showDialog(dialog, "dimensions_dialog")
    }

    private fun createRotationAnimator(target: View): ObjectAnimator {
        // One full turn every 1.5 s, repeated until cancel. The deceleration applies to each turn.
        return ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).apply {
            duration = 1500
            interpolator = DecelerateInterpolator()
            repeatCount = ObjectAnimator.INFINITE
        }
    }

    fun showError(error: String) {
        val alert = AlertDialog.Builder(this)
                .setTitle(getString(R.string.whoops))
                .setMessage(error)
                .setPositiveButton(getString(R.string.got_it)) { dialog, _ -> dialog.dismiss() }
                .create()
        // The AlertDialog is wrapped in a DialogHostFragment and shown under the "alert_dialog"
        // tag.
        val dialogFragment = DialogHostFragment()
        dialogFragment.setDialog(alert)
        showDialog(dialogFragment, "alert_dialog")
    }

    fun showConnectionLostDialog() {
        // The tag check keeps repeated true emissions from stacking several copies of the dialog.
        if(fragmentManager.findFragmentByTag("connection_lost_dialog") == null) {
            val alertDialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tracker_disconnect_title))
                    .setMessage(getString(R.string.tracker_disconnect_message))
                    .setPositiveButton(null, null)
                    .create()

            val dialogFragment = DialogHostFragment()

            dialogFragment.setDialog(alertDialog)
            showDialog(dialogFragment, "connection_lost_dialog")
        }
    }

    fun dismissConnectionLostDialog() {
        // Uses the same tag as showConnectionLostDialog, so it removes only that dialog.
        dismissDialog("connection_lost_dialog")
    }
}
