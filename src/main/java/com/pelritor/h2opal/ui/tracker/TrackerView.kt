/*
 * The presenter drives this contract. It covers formatted strings for each status field, a fill
 * percentage to animate, the switches between connect prompt and details and between calibrate and
 * normal mode, and a menu refresh.
 */
package com.pelritor.h2opal.ui.tracker

import com.pelritor.h2opal.ui.MvpView

interface TrackerView : MvpView {
    fun showBatteryStatus(batteryLevel: String)
    fun showBottleCapacity(bottleCapacity: String)
    fun showWaterLevelText(waterLevel: String)
    fun showLastBottleFill(lastBottleFillTimestamp: String)
    fun showLastConnected(lastConnectedTimestamp: String)
    fun animateWaterLevel(percent: Float)
    fun showTitle(title: String)
    fun showCalibrateMode()
    fun showNormalMode()
    fun showConnectPrompt()
    fun showTimeout(timeout: String)
    fun showTrackerDetails()
    fun refreshMenu()
}
