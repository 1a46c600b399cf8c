/*
 * Builds CalibrationPresenter instances by constructor injection followed by member injection.
 * Each get() pulls one value from each of six providers and passes them to the constructor in a
 * fixed order. It then hands the new object to the MembersInjector, so any injected fields or
 * methods are filled before the presenter is returned. Nothing is cached, so every call yields a
 * new presenter and asks every provider again.
 */
package com.pelritor.h2opal.ui.calibration;

import com.pelritor.h2opal.d.AnalyticsTracker;
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.ui.Navigator;
import com.pelritor.h2opal.ui.ResourceHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class CalibrationPresenterFactory implements Factory<CalibrationPresenter> {
  /**
   * Runs after construction to fill any field or method injection points on the presenter; it may
   * do nothing if the class declares none.
   */
  private final MembersInjector<CalibrationPresenter> presenterInjector;
  private final Provider<AppPreferences> interactorProvider;
  private final Provider<ResourceHelper> resourceHelperProvider;
  private final Provider<BluetoothServiceConnector> bluetoothProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;
  private final Provider<UserRepository> dataProvider;
  private final Provider<Navigator> navigatorProvider;

  public CalibrationPresenterFactory(
      MembersInjector<CalibrationPresenter> presenterInjector,
      Provider<AppPreferences> interactorProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<UserRepository> dataProvider,
      Provider<Navigator> navigatorProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert resourceHelperProvider != null;
    this.resourceHelperProvider = resourceHelperProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public CalibrationPresenter get() {
    return provideCalibrationPresenter();
  }

  public CalibrationPresenter provideCalibrationPresenter() {
    // MembersInjectors.injectMembers calls presenterInjector.injectMembers on the new presenter
    // and returns that same object, so callers only ever receive a fully injected instance.
    return MembersInjectors.injectMembers(
        presenterInjector,
        new CalibrationPresenter(
            interactorProvider.get(),
            resourceHelperProvider.get(),
            bluetoothProvider.get(),
            analyticsTrackerProvider.get(),
            dataProvider.get(),
            navigatorProvider.get()));
  }

  /**
   * Static entry point used for wiring. It forwards all seven arguments to the constructor
   * unchanged and does no checks beyond the constructor's asserts.
   */
  public static Factory<CalibrationPresenter> create(
      MembersInjector<CalibrationPresenter> presenterInjector,
      Provider<AppPreferences> interactorProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<UserRepository> dataProvider,
      Provider<Navigator> navigatorProvider) {
    return new CalibrationPresenterFactory(
        presenterInjector,
        interactorProvider,
        resourceHelperProvider,
        bluetoothProvider,
        analyticsTrackerProvider,
        dataProvider,
        navigatorProvider);
  }
}
