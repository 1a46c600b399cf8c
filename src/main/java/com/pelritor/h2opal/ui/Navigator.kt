/*
 * Starts the screens, the background service and outside requests from one activity: screens
 * through explicit intents, web pages and report sharing through implicit ones. goHome also
 * finishes the caller, startBackgroundService picks its start call by SDK level, and
 * requestEnableBluetooth returns its result to that activity under the caller's request code.
 */
package com.pelritor.h2opal.ui

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.ui.calibration.CalibrationActivity
import com.pelritor.h2opal.ui.fitbit.FitbitActivity
import com.pelritor.h2opal.ui.home.HomeActivity
import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity
import com.pelritor.h2opal.ui.onboarding.OnboardingPresenter
import com.pelritor.h2opal.ui.settings.SettingsActivity
import com.pelritor.h2opal.ui.tracker.TrackerActivity
import com.pelritor.h2opal.ui.tracker_details.TrackerDetailsActivity

class Navigator(
    private val activity: Activity
) {




    fun goHome(){
        val intent = Intent(activity, HomeActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP drops activities above an existing home screen and hands it
        // this intent through onNewIntent instead of creating a new one; the caller then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
        activity.finish()
    }

    fun goSettings() {
        val intent = Intent(activity, SettingsActivity::class.java)
        activity.startActivity(intent)
    }

    fun goFitbit() {
        val intent = Intent(activity, FitbitActivity::class.java)
        activity.startActivity(intent)
    }



    fun goOnBoarding() {
        // Onboarding opens at the step OnboardingPresenter exposes.
        val startStep = OnboardingPresenter.startStep
        val intent = OnBoardingActivity.createIntent(activity, startStep)
        activity.startActivity(intent)
    }


    fun restartApp() {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        // CLEAR_TASK asks that the existing task be cleared before the launcher activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    fun startBackgroundService() {
        val intent = Intent(activity, BackgroundService::class.java)
        intent.action = BackgroundService.startAction

        // From Android O background starts are restricted, so startForegroundService is used; the
        // service must then call startForeground promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    fun stopBackgroundService() {
        activity.stopService(Intent(activity, BackgroundService::class.java))
    }

    fun requestEnableBluetooth(requestCode: Int) {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Only a missing or disabled adapter triggers the request; when Bluetooth is already on,
        // no result comes back for requestCode.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activity.startActivityForResult(enableBtIntent, requestCode)
        }
    }



    fun sendReport(logger: LogSink) {
        // getUriForFile throws IllegalArgumentException unless the authority and the log file's
        // folder match a configured FileProvider path.
        val uri = FileProvider.getUriForFile(activity, "com.pelritor.h2opal.fileprovider", logger.file)

        val emailIntent = Intent()
        emailIntent.action = Intent.ACTION_SEND
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support+android@vendor.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Send report")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Application report")
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.type = "text/plain"

        activity.startActivity(Intent.createChooser(emailIntent, "Send Email"))
    }

    fun goCalibration() {
        val intent = Intent(activity, CalibrationActivity::class.java)
        activity.startActivity(intent)
    }

    fun goTracker() {
        val intent = Intent(activity, TrackerActivity::class.java)
        activity.startActivity(intent)
    }

    fun openAccuracyArticle() {
        // If no installed app can view the link, startActivity throws ActivityNotFoundException;
        // openWebsite behaves the same way.
        val intent = Intent(Intent.ACTION_VIEW)
        val article = "https://help.vendor.example/hc/en-us/articles/115001166492"
        intent.data = Uri.parse(article)
        activity.startActivity(intent)
    }

    fun goTrackerDetails() {
        val intent = Intent(activity, TrackerDetailsActivity::class.java)
        activity.startActivity(intent)
    }

    fun openWebsite(){
        val intent = Intent(Intent.ACTION_VIEW)
        val url = "https://www.vendor.example/"
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    companion object {
        /**
         * Request code under which requestEnableBluetooth results arrive; getRequestCode returns
         * the same value.
         */
        const val requestEnableBluetooth: Int = 1001

        fun getRequestCode(): Int {
            return requestEnableBluetooth
        }
    }

}
