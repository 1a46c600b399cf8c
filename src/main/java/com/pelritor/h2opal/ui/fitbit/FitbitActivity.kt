/*
 * Runs a Fitbit connection screen: a WebView with JavaScript enabled loads the authorize URL
 * supplied by H2oPalApi. The flow ends when the page closes its window, or when the console
 * reports that a script may not close the window. Either event calls syncFitbitData, which reloads
 * the current user from the API, stores it in UserRepository and closes the activity. The @Inject
 * fields are filled by inject through a FitbitInjector subcomponent and must be set before
 * onCreate reaches loadUrl. Reading a lateinit field before that throws.
 */
package com.pelritor.h2opal.ui.fitbit

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.R
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.fitbit.di.FitbitInjector
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber
import javax.inject.Inject

class FitbitActivity : BaseActivity<FitbitInjector>() {

    @Inject
    lateinit var userManager: UserRepository

    @Inject
    lateinit var networkRepository: H2oPalApi
    /**
     * Kept from inject. It is created by the application component with an ActivityModule bound to
     * this activity.
     */
    lateinit var fitbitComponent: FitbitInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fitbit)

        // The toolbar is tinted before it becomes the support action bar, which then gets the up
        // arrow and the connect title.
        this.findViewById<Toolbar>(AppResourceIds.Id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.fitbit_toolbar_background))
        setSupportActionBar(this.findViewById(AppResourceIds.Id.toolbar))
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = getString(R.string.connect_fitbit)

        val webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // The page failing to close its own window also ends the flow
                if (consoleMessage.message().contains("Scripts may close only the windows that were opened by it", true)) {
                    this@FitbitActivity.syncFitbitData()
                }

                return super.onConsoleMessage(consoleMessage)
            }

            override fun onCloseWindow(window: WebView) {
                super.onCloseWindow(window)
                this@FitbitActivity.syncFitbitData()
            }
        }

        // Scripts can run and open windows without a user gesture, and window-close requests reach
        // the chrome client's onCloseWindow.
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).settings.javaScriptEnabled = true
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).settings.javaScriptCanOpenWindowsAutomatically = true
        // Cache and history are cleared on each creation, so the authorize page is not served from
        // earlier cached content.
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).clearCache(true)
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).clearHistory()
        // A plain WebViewClient keeps navigation inside this WebView instead of passing URLs to
        // another app.
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).webViewClient = WebViewClient()
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).webChromeClient = webChromeClient
        this.findViewById<WebView>(AppResourceIds.Id.fitbit_webview).loadUrl(this.networkRepository.getFitbitAuthorizeUrl())
    }

    /**
     * Success stores the user on the emitting thread and then finishes on the main thread. Failure
     * also finishes the activity and logs the error, so the screen closes either way.
     */
    private fun syncFitbitData() {
        this.networkRepository
                .getCurrentUser()
                .doOnNext { this.userManager.setUser(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.finish() }, {
                    this.finish()
                    Timber.e(it)
                })
    }

    /**
     * The toolbar up arrow closes the screen without syncing user data.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun inject(appComponent: ApplicationComponent) {
        this.fitbitComponent = appComponent.createFitbitPresenter(ActivityModule(this))
        this.fitbitComponent.inject(this)
    }
}
