package com.pelritor.h2opal.ui.home

import android.net.Uri
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.ui.MvpView

interface HomeView : MvpView {

    fun showToast(text: String)

    fun showOverview()

    fun showDefaultView()

    fun hideOverview()

    fun hideDefaultView()

    fun setIntakeVisible(isIntakeVisible: Boolean)

    fun showEmptyState()

    fun getIntakeProgress(): Float

    fun getIntakeGoal(): Float

    fun showIntakeChart()

    fun hideIntakeChart()

    fun showDailyTarget(targetIntake: String)

    fun showProfileImage(uri: Uri)

    fun showDeleteEntryDialog(entry: Entry)

    fun showMessage(message: CharSequence)

    fun showChart(data: Pair<Int, Float>, average: Float)

    fun showDrinkAmounts(drink: String, amountDrunk: Float, amountOwing: Float)

    fun showDrinkAmountsWithUnit(drink: String, amountDrunk: Float, amountOwing: Float, unit: String)

    fun showDrinkMessage(drink: String, message: String)

    fun setDrinkEnabled(drink: String?, isConnected: Boolean)

    fun showBeverages(entries: List<Entry>)

    fun showDialogMessage(message: String)

    fun setLoading(loading: Boolean)

    fun setRefreshing(loading: Boolean)

    fun showPage(index: Int)

    fun showUsername(username: String)

    fun showEmail(email: String)

    fun showWeight(fitbitUserWeight: String)

    fun showGender(fitbitUserGender: String)

    fun showHeight(fitbitUserHeight: String)

    fun showBirthdate(fitbitUserBirthdate: String)

    fun showActivityLevel(fitbitUserActivityLevel: String)

    fun openAddDrink()

    fun openDrinkPicker()

    fun openHistory()

    fun openSettings()

    fun openProfile()

    fun openReminders()

    fun openFitbit()

    fun openAbout()

    fun hideProgress()

    fun showProgress()
}
