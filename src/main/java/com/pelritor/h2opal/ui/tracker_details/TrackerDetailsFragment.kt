/*
 * Shows a connected tracker's serial number, firmware, hardware revision and last calibration as
 * read-only preference rows, with a list footer holding firmware upgrade and disconnect buttons.
 * The presenter is injected in onCreate, attached in onStart and detached in onStop, and it sends
 * data back through the TrackerDetailsView methods. An upgrade runs as a chain of dialogs: a
 * confirm dialog, an image picker and a rotate prompt. After that, states arriving in
 * showFirmwareUpgradeState switch between an indeterminate dialog, a 0 to 100 progress dialog,
 * result dialogs and a snackbar. The window is kept awake from the started state until a finished,
 * error, low-battery or cancelled state arrives.
 */
package com.pelritor.h2opal.ui.tracker_details

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.preference.PreferenceFragment
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ListView
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.R
import com.pelritor.h2opal.bluetooth.BluetoothUtils
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeCancelled
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeError
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeFinished
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeProgressUpdated
import com.pelritor.h2opal.bluetooth.FirmwareUpgradeStarted
import com.pelritor.h2opal.bluetooth.LowBatteryError
import timber.log.Timber
import javax.inject.Inject

class TrackerDetailsFragment : PreferenceFragment(), TrackerDetailsView {

    /**
     * Injected in onCreate from the hosting TrackerDetailsActivity's component, so the activity
     * must be that type and injection must happen before onStart calls attachView.
     */
    @Inject lateinit var presenter: TrackerDetailsPresenter
    /**
     * Determinate dialog with range 0 to 100, shown once the first progress update arrives; it is
     * not cancelable, so it closes only through the dismiss calls in showFirmwareUpgradeState.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Indeterminate dialog that covers the gap between the started state and the first progress
     * update.
     */
    lateinit var initUpgradeDialog: ProgressDialog
    /**
     * Kept so later upgrade states can close the rotate prompt; null until an upgrade option has
     * been picked.
     */
    private var rotateDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)

        (activity as TrackerDetailsActivity).trackerDetailsComponent.inject(this)

        // Both dialogs are built once here and reused, so each upgrade attempt resets their state
        // instead of creating new ones.
        progressDialog = ProgressDialog(activity)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setMax(100)
        progressDialog.setCancelable(false)
        progressDialog.setTitle(getString(R.string.firmware_upgrade_in_progress))

        initUpgradeDialog = ProgressDialog(activity)
        initUpgradeDialog.setTitle(R.string.firmware_upgrade)
        initUpgradeDialog.setCancelable(false)
        initUpgradeDialog.setMessage(getString(R.string.initializing_firmware_upgrade))
        initUpgradeDialog.isIndeterminate = true

        // These rows only display values set by the show methods; they are disabled and
        // unselectable so they act as plain labels.
        findPreference(KEY_SERIAL_NUMBER).isEnabled = false
        findPreference(KEY_SERIAL_NUMBER).isSelectable = false

        findPreference(KEY_FIRMWARE).isEnabled = false
        findPreference(KEY_FIRMWARE).isSelectable = false

        findPreference(KEY_HARDWARE).isEnabled = false
        findPreference(KEY_HARDWARE).isSelectable = false

        findPreference(KEY_LAST_CALIBRATION).isEnabled = false
        findPreference(KEY_LAST_CALIBRATION).isSelectable = false
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // The list is the preference fragment's own ListView, found by the framework id; the
        // footer is inflated against it without attaching, because addFooterView attaches it.
        val listView = v!!.findViewById(android.R.id.list) as ListView
        val footer = inflater.inflate(R.layout.tracker_details_footer, listView, false)

        (footer.findViewById(AppResourceIds.Id.btn_firmware_upgrade) as Button).setOnClickListener({
            presenter.onUpgradeClicked()
            showStartUpgradeDialog()
        })

        (footer.findViewById(AppResourceIds.Id.btn_disconnect_tracker) as Button).setOnClickListener({
            showDisconnectDialog()
        })

        listView.addFooterView(footer)
        return v
    }

    override fun onStart() {
        super.onStart()
        // Attaching here and detaching in onStop ties the service binding and every presenter
        // subscription, including a running upgrade stream, to the time the screen is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun showSerialNumber(serialNumber: String) {
        findPreference(KEY_SERIAL_NUMBER).summary = serialNumber
    }

    override fun showFirmwareVersion(firmwareVersion: String) {
        findPreference(KEY_FIRMWARE).summary = firmwareVersion
    }

    override fun showHardwareVersion(hardwareVersion: String) {
        findPreference(KEY_HARDWARE).summary = hardwareVersion
    }

    override fun showLastCalibration(lastCalibration: String) {
        findPreference(KEY_LAST_CALIBRATION).summary = lastCalibration
    }

    /**
     * Maps each upgrade state to dialog and window changes; any state not listed falls through to
     * the empty else and changes nothing.
     */
    override fun showFirmwareUpgradeState(firmwareUpgrade: BluetoothUtils) {
        when (firmwareUpgrade) {
            is FirmwareUpgradeCancelled -> {
                // A cancelled upgrade is reported to the user as the tracker already being up to
                // date.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                initUpgradeDialog.dismiss()
                dismissRotateDialog()
                showUpToDateDialog()
            }

            is FirmwareUpgradeStarted -> {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                dismissRotateDialog()

                // Any dismissal of the progress dialog, including the ones in the finished and
                // error branches, calls cancelUpgrade and ends the upgrade subscription.
                progressDialog.setOnDismissListener({ presenter.cancelUpgrade() })
                // Progress is reset so a repeated upgrade does not start from the previous run's
                // value.
                progressDialog.progress = 0
                initUpgradeDialog.show()
            }

            is FirmwareUpgradeProgressUpdated -> {
                // The first update swaps the indeterminate dialog for the progress dialog; later
                // updates only move the bar, so progress 42 shows 42 of 100.
                if (!progressDialog.isShowing) {
                    initUpgradeDialog.dismiss()
                    progressDialog.show()
                }
                progressDialog.progress = firmwareUpgrade.progress
            }

            is FirmwareUpgradeFinished -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                progressDialog.dismiss()
                showUpgradeCompleteDialog()
            }

            is FirmwareUpgradeError -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // The error carries a throwable for the log and a message shown to the user for
                // the long snackbar duration.
                Timber.e(firmwareUpgrade.throwable)
                initUpgradeDialog.dismiss()
                progressDialog.dismiss()
                dismissRotateDialog()

                Snackbar.make(activity.window.decorView, firmwareUpgrade.message, Snackbar.LENGTH_LONG).show()
            }

            is LowBatteryError -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                initUpgradeDialog.dismiss()
                progressDialog.dismiss()
                showLowBatteryDialog()
            }

            else -> {}
        }
    }

    override fun closeScreen() {
        activity.finish()
    }

    /**
     * Offers one item, so the click index passed to startFirmwareUpgrade is 0, the only option the
     * presenter accepts; the rotate prompt opens before the upgrade begins.
     */
    override fun showUpgradeOptions() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.upgrade_options_title))
                .setItems(arrayOf<CharSequence>(getString(R.string.new_firmware)),
                        { d, i ->
                            showRotateTrackerDialog()
                            presenter.startFirmwareUpgrade(i)
                        })
                .show()
    }

    private fun showRotateTrackerDialog() {
        // Stored in rotateDialog so the started, cancelled or error state can close it.
        rotateDialog = AlertDialog.Builder(activity)
                .setTitle(getString(R.string.rotate_tracker))
                .setMessage(getString(R.string.rotate_tracker_message))
                .setNegativeButton(null, null)
                .setPositiveButton(null, null)
                .show()
    }

    /**
     * Its button hands off to calibration through the presenter after a finished upgrade.
     */
    private fun showUpgradeCompleteDialog() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.upgrade_completed))
                .setMessage(R.string.firmware_upgrade_success)
                .setNegativeButton(null, null)
                .setPositiveButton(getString(R.string.start_calibration),
                        { di, i ->
                            presenter.startCalibration()
                            di.dismiss()
                        })
                .show()
    }

    private fun showUpToDateDialog() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.up_to_date_title))
                .setMessage(getString(R.string.up_to_date_message))
                .setNegativeButton(null, null)
                .setPositiveButton(getString(R.string.ok), OkClickListener)
                .show()
    }

    private fun showLowBatteryDialog() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.low_battery))
                .setMessage(getString(R.string.replace_battery))
                .setNegativeButton(null, null)
                .setPositiveButton(getString(R.string.ok), LowBatteryOkListener)
                .show()
    }

    private fun showStartUpgradeDialog() {
        AlertDialog.Builder(activity)
                .setTitle(R.string.start_upgrade)
                .setMessage(R.string.start_upgrade_message)
                .setNegativeButton(getString(R.string.cancel), StartCancelListener)
                .setPositiveButton(getString(R.string.start),
                        { di, i ->
                            presenter.onUpgradeRequested()
                            di.dismiss()
                        })
                .show()
    }

    /**
     * Only the positive button reaches the presenter, which clears the stored tracker and then
     * closes this screen through closeScreen.
     */
    private fun showDisconnectDialog() {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.disconnect_tracker_message))
                .setNegativeButton(R.string.cancel, CancelClickListener)
                .setPositiveButton(R.string.disconnect_tracker,
                        { di, i->
                            presenter.disconnectTracker()
                            di.dismiss()
                        })
                .show()
    }

    /**
     * Does nothing when no rotate prompt has been shown yet.
     */
    private fun dismissRotateDialog() {
        rotateDialog?.dismiss()
    }

    /**
     * Stateless singleton listeners whose only action is to close the dialog; the four objects
     * behave identically and differ only in where they are used.
     */
    private object StartCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    private object LowBatteryOkListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    private object OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * Keys must match preference keys in R.xml.preferences; findPreference returns null for an
     * unknown key, and the property accesses above would then throw.
     */
    companion object {
        private const val KEY_SERIAL_NUMBER = "key_serial_number"
        private const val KEY_FIRMWARE = "key_firmware_version"
        private const val KEY_HARDWARE = "key_hardware_version"
        private const val KEY_LAST_CALIBRATION = "key_last_calibration"
    }
}
