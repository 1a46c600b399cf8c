/*
 * Contract through which the presenter sends tracker details, upgrade states, upgrade options and
 * the close request to the UI; TrackerDetailsFragment implements it.
 */
package com.pelritor.h2opal.ui.tracker_details

import com.pelritor.h2opal.bluetooth.BluetoothUtils
import com.pelritor.h2opal.ui.MvpView

interface TrackerDetailsView : MvpView {

    fun showSerialNumber(serialNumber: String)

    fun showFirmwareVersion(firmwareVersion: String)

    fun showFirmwareUpgradeState(state: BluetoothUtils)

    fun showHardwareVersion(hardwareVersion: String)

    fun showLastCalibration(lastCalibration: String)

    fun closeScreen()

    fun showUpgradeOptions()
}
