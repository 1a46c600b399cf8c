/*
 * Starts crash reporting, Joda time zone data and Timber logging, then builds the app-wide Dagger
 * component and keeps it on the application instance.
 */
package com.pelritor.h2opal

import android.app.Application
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.pelritor.h2opal.business.database.DatabaseModule
import io.fabric.sdk.android.Fabric
import net.danlew.android.joda.JodaTimeAndroid
import timber.log.Timber

class H2OApplication : Application() {

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var component: ApplicationComponent

    override fun onCreate() {
        super.onCreate()

        // Crashlytics is started before ReleaseTree is planted, so forwarded logs have somewhere
        // to go.
        Fabric.with(this, Crashlytics())
        JodaTimeAndroid.init(this)
        Timber.plant(ReleaseTree())

        val component = DaggerApplicationComponent.builder()
                .appModule(AppModule(this))
                .databaseModule(DatabaseModule())
                .build()
        this.component = component
        component.injectApplication(this)
    }

    private class ReleaseTree : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug messages are dropped. Info and higher are logged to Crashlytics,
            // and any throwable is also recorded as a non-fatal exception.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }

            Crashlytics.log(priority, tag, message)

            if (t != null) {
                Crashlytics.logException(t)
            }
        }

    }

}
