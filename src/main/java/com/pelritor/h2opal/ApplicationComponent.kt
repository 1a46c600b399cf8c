/*
 * Declares the root Dagger component built from AppModule and DatabaseModule; its Singleton
 * bindings live as long as this one component held by H2OApplication. System-created entry points
 * such as services, the time zone receiver and the background job service call their matching
 * inject method to get their fields filled. Each screen instead calls a factory method with an
 * ActivityModule and gets a subcomponent that inherits every binding here and adds its own.
 */
package com.pelritor.h2opal

import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.business.database.DatabaseModule
import com.pelritor.h2opal.fcm.FcmInstanceIdService
import com.pelritor.h2opal.fcm.FcmMessagingService
import com.pelritor.h2opal.notifications.NotificationService
import com.pelritor.h2opal.receivers.TimeZoneChangedReceiver
import com.pelritor.h2opal.server_sync.BackgroundJobService
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.calibration.di.CalibrationInjector
import com.pelritor.h2opal.ui.fitbit.di.FitbitInjector
import com.pelritor.h2opal.ui.home.di.ActivityInjector
import com.pelritor.h2opal.ui.home.di.HomeModule
import com.pelritor.h2opal.ui.onboarding.presenter.OnBoardingInjector
import com.pelritor.h2opal.ui.onboarding.presenter.OnBoardingModule
import com.pelritor.h2opal.ui.settings.injection.SettingsInjector
import com.pelritor.h2opal.ui.tracker.di.TrackerComponent
import com.pelritor.h2opal.ui.tracker_details.injection.TrackerDetailsComponent
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(AppModule::class), (DatabaseModule::class)])
interface ApplicationComponent {

    /**
     * Called once right after the component is built, so the application's own injected fields are
     * filled.
     */
    fun injectApplication(h2OApplication: H2OApplication)
    fun inject(backgroundService: BackgroundService)
    fun inject(fcmInstanceIdService: FcmInstanceIdService)
    fun inject(fcmMessagingService: FcmMessagingService)
    fun inject(timeZoneChangedReceiver: TimeZoneChangedReceiver)
    fun inject(notificationService: NotificationService)
    fun inject(backgroundJobService: BackgroundJobService)

    /**
     * Each factory returns a subcomponent. Home and onboarding also need their own extra module
     * passed in.
     */
    fun createCalibrationPresenter(activityModule: ActivityModule) : CalibrationInjector
    fun createFitbitPresenter(activityModule: ActivityModule) : FitbitInjector
    fun createHomePresenter(module: HomeModule, activityModule: ActivityModule) : ActivityInjector
    fun createTrackerPresenter(activityModule: ActivityModule) : TrackerComponent
    fun createTrackerDetailsPresenter(activityModule: ActivityModule) : TrackerDetailsComponent
    fun createSettingsPresenter(activityModule: ActivityModule) : SettingsInjector
    fun createOnBoardingPresenter(module: OnBoardingModule, activityModule: ActivityModule) : OnBoardingInjector

}
