/*
 * Defines the display operations a home screen implements on top of MvpView. These cover paging
 * among overview, entries, achievements, profile and main pages, intake texts and goal, per-drink
 * amounts and messages, the chart, and bottle connection state. They also cover tutorial
 * spotlights, delete and undo dialogs, the image picker and the profile picture. Only
 * getIntakeProgress and getIntakeGoal read values back from the view. Every other member pushes
 * state into it.
 */
package com.pelritor.h2opal.ui.home

import android.net.Uri
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.ui.MvpView

interface HomeView : MvpView {

    fun showDrinkAmountLeft(text: String)

    fun showOverview()

    fun spotlightIntakeIndicator()

    fun hideOverview()

    fun hideTutorial()

    fun setIntakeVisible(isIntakeVisible: Boolean)

    fun showEmptyState()

    fun getIntakeProgress(): Float

    fun getIntakeGoal(): Float

    fun setUpOverviewPage()

    fun setUpEntriesPage()

    fun showActivityIntake(intake: String)

    fun openImagePicker(uri: Uri)

    fun showDeleteEntryDialog(entry: Entry)

    fun showMessage(message: CharSequence)

    /**
     * The chart receives a single index-value pair, with the average passed separately.
     */
    fun showChart(data: Pair<Int, Float>, average: Float)

    fun showDrinkAmounts(drink: String, amountDrunk: Float, amountOwing: Float)

    fun showDrinkAmountsWithUnit(drink: String, amountDrunk: Float, amountOwing: Float, unit: String)

    fun showDrinkMessage(drink: String, message: String)

    /**
     * The drink name may be null, so implementations must handle a missing drink.
     */
    fun setDrinkEnabled(drink: String?, isConnected: Boolean)

    fun showBeverages(entries: List<Entry>)

    fun showName(name: String)

    fun setBottleConnected(connected: Boolean)

    fun setBottleIconVisible(visible: Boolean)

    fun showPage(index: Int)

    fun showDimensionsIntake(intake: String)

    fun showWeatherIntake(intake: String)

    fun showTodayIntake(amount: String)

    fun showBaselineIntake(text: String)

    fun showDailyGoal(amount: String)

    fun showProfilePicture(url: String)

    fun showEstimatedIntake(intake: String)

    fun spotlightWaterSlider()

    fun startTutorial()

    fun clearSpotlight()

    fun showAchievementsPage()

    fun showEntriesPage()

    fun showUndoDialog()

    fun enablePaging()

    fun spotlightCurrentIntake()

    fun showMainPage()

    fun showProfilePage()
}
