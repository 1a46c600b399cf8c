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

  private final Provider<AppPreferences> repositoryProvider;

  private final Provider<ResourceHelper> navigatorProvider;

  private final Provider<Navigator> routerProvider;

  private final Provider<LogSink> preferencesProvider;

  private final Provider<H2oPalApi> networkProvider;

  private final Provider<BluetoothServiceConnector> bluetoothProvider;

  private final Provider<AlarmJobScheduler> deviceProvider;

  private final Provider<AnalyticsTracker> dataProvider;

  private final Provider<UserRepository> businessProvider;

  private final Provider<EntryDao> sessionProvider;

  public SettingsPresenterFactory(
      MembersInjector<UserSettingsPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> navigatorProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> preferencesProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<AlarmJobScheduler> deviceProvider,
      Provider<AnalyticsTracker> dataProvider,
      Provider<UserRepository> businessProvider,
      Provider<EntryDao> sessionProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert deviceProvider != null;
    this.deviceProvider = deviceProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert businessProvider != null;
    this.businessProvider = businessProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public UserSettingsPresenter get() {
    return MembersInjectors.injectMembers(presenterInjector, new UserSettingsPresenter(repositoryProvider.get(), navigatorProvider.get(), routerProvider.get(), preferencesProvider.get(), networkProvider.get(), bluetoothProvider.get(), deviceProvider.get(), dataProvider.get(), businessProvider.get(), sessionProvider.get()));
  }

  public static Factory<UserSettingsPresenter> create(
      MembersInjector<UserSettingsPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> navigatorProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> preferencesProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<AlarmJobScheduler> deviceProvider,
      Provider<AnalyticsTracker> dataProvider,
      Provider<UserRepository> businessProvider,
      Provider<EntryDao> sessionProvider) {
    return new SettingsPresenterFactory(presenterInjector, repositoryProvider, navigatorProvider, routerProvider, preferencesProvider, networkProvider, bluetoothProvider, deviceProvider, dataProvider, businessProvider, sessionProvider);
  }
}
