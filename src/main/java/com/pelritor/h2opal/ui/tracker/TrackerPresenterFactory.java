package com.pelritor.h2opal.ui.tracker;

import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.DeviceStore;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.b.LogSink;
import com.pelritor.h2opal.ui.Navigator;
import com.pelritor.h2opal.ui.ResourceHelper;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class TrackerPresenterFactory implements Factory<TrackerPresenter> {
  private final MembersInjector<TrackerPresenter> presenterInjector;

  private final Provider<AppPreferences> repositoryProvider;

  private final Provider<ResourceHelper> navigatorProvider;

  private final Provider<BluetoothServiceConnector> bluetoothProvider;

  private final Provider<DeviceStore> businessProvider;

  private final Provider<UserRepository> deviceProvider;

  private final Provider<Navigator> routerProvider;

  private final Provider<LogSink> preferencesProvider;

  public TrackerPresenterFactory(
      MembersInjector<TrackerPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> navigatorProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<DeviceStore> businessProvider,
      Provider<UserRepository> deviceProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> preferencesProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert businessProvider != null;
    this.businessProvider = businessProvider;
    assert deviceProvider != null;
    this.deviceProvider = deviceProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TrackerPresenter get() {
    return MembersInjectors.injectMembers(presenterInjector, new TrackerPresenter(repositoryProvider.get(), navigatorProvider.get(), bluetoothProvider.get(), businessProvider.get(), deviceProvider.get(), routerProvider.get(), preferencesProvider.get()));
  }

  public static Factory<TrackerPresenter> create(
      MembersInjector<TrackerPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> navigatorProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<DeviceStore> businessProvider,
      Provider<UserRepository> deviceProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> preferencesProvider) {
    return new TrackerPresenterFactory(presenterInjector, repositoryProvider, navigatorProvider, bluetoothProvider, businessProvider, deviceProvider, routerProvider, preferencesProvider);
  }
}
