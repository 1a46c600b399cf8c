/*
 * Builds a UserSettingsPresenter by fetching ten dependencies from providers, passing them to its
 * constructor and then running a members injector over the constructed object. Only providers are
 * held, so each get() call asks all ten again. Whether instances are shared is decided by how
 * those providers are scoped. The static create method forwards the same arguments to the
 * constructor.
 */
package com.pelritor.h2opal.ui.settings;

import com.pelritor.h2opal.d.AnalyticsTracker;
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.business.database.EntryDao;
import com.pelritor.h2opal.business.network.H2oPalApi;
import com.pelritor.h2opal.b.LogSink;
import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import com.pelritor.h2opal.ui.Navigator;
import com.pelritor.h2opal.ui.ResourceHelper;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<UserSettingsPresenter> {
  private final MembersInjector<UserSettingsPresenter> presenterInjector;

  /**
   * Names follow a role rather than the type: repositoryProvider gives AppPreferences,
   * businessProvider gives UserRepository, sessionProvider gives EntryDao and routerProvider gives
   * Navigator.
   */
  private final Provider<AppPreferences> repositoryProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<Navigator> routerProvider;

  private final Provider<LogSink> logSinkProvider;

  private final Provider<H2oPalApi> networkProvider;

  private final Provider<BluetoothServiceConnector> bluetoothProvider;

  private final Provider<AlarmJobScheduler> alarmSchedulerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<UserRepository> businessProvider;

  /**
   * This is the last constructor argument, so it is the last provider called in get().
   */
  private final Provider<EntryDao> sessionProvider;

  public SettingsPresenterFactory(
      MembersInjector<UserSettingsPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> logSinkProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<AlarmJobScheduler> alarmSchedulerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<UserRepository> businessProvider,
      Provider<EntryDao> sessionProvider) {
    // These asserts only fire with assertions enabled. Otherwise a null provider is kept, and the
    // failure appears later in get() as a NullPointerException.
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert resourceHelperProvider != null;
    this.resourceHelperProvider = resourceHelperProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert logSinkProvider != null;
    this.logSinkProvider = logSinkProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert alarmSchedulerProvider != null;
    this.alarmSchedulerProvider = alarmSchedulerProvider;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    assert businessProvider != null;
    this.businessProvider = businessProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public UserSettingsPresenter get() {
    // Arguments are evaluated left to right, so the providers run in field order. The presenter is
    // fully constructed before presenterInjector sees it, and MembersInjectors.injectMembers
    // returns that same instance. Field-injected members are therefore still unset while the
    // constructor runs.
    return MembersInjectors.injectMembers(presenterInjector, new UserSettingsPresenter(repositoryProvider.get(), resourceHelperProvider.get(), routerProvider.get(), logSinkProvider.get(), networkProvider.get(), bluetoothProvider.get(), alarmSchedulerProvider.get(), analyticsTrackerProvider.get(), businessProvider.get(), sessionProvider.get()));
  }

  /**
   * Uses the same parameter order as the constructor. A change to the presenter's constructor
   * means updating the constructor, this method and the call in get() together.
   */
  public static Factory<UserSettingsPresenter> create(
      MembersInjector<UserSettingsPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> logSinkProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<AlarmJobScheduler> alarmSchedulerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<UserRepository> businessProvider,
      Provider<EntryDao> sessionProvider) {
    return new SettingsPresenterFactory(presenterInjector, repositoryProvider, resourceHelperProvider, routerProvider, logSinkProvider, networkProvider, bluetoothProvider, alarmSchedulerProvider, analyticsTrackerProvider, businessProvider, sessionProvider);
  }
}
