/*
 * Builds a TrackerPresenter from seven provided dependencies, then passes it through a members
 * injector before returning it. The factory keeps providers rather than instances, so each get()
 * requests all seven again. Whether they are shared depends on the providers' own scoping.
 */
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

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<BluetoothServiceConnector> bluetoothProvider;

  /**
   * Supplies a DeviceStore despite the name. The UserRepository comes from userRepositoryProvider
   * and the Navigator from routerProvider.
   */
  private final Provider<DeviceStore> businessProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Navigator> routerProvider;

  private final Provider<LogSink> logSinkProvider;

  public TrackerPresenterFactory(
      MembersInjector<TrackerPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<DeviceStore> businessProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> logSinkProvider) {
    // Asserts are checked only with assertions enabled; otherwise a null provider is stored and
    // only fails once get() calls it.
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert resourceHelperProvider != null;
    this.resourceHelperProvider = resourceHelperProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert businessProvider != null;
    this.businessProvider = businessProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert logSinkProvider != null;
    this.logSinkProvider = logSinkProvider;
  }

  @Override
  public TrackerPresenter get() {
    // Providers are called left to right in constructor order, the presenter is built, and only
    // then does presenterInjector fill its injected members. MembersInjectors.injectMembers
    // returns the same presenter it was given, so callers never see it before injection finishes.
    return MembersInjectors.injectMembers(presenterInjector, new TrackerPresenter(repositoryProvider.get(), resourceHelperProvider.get(), bluetoothProvider.get(), businessProvider.get(), userRepositoryProvider.get(), routerProvider.get(), logSinkProvider.get()));
  }

  /**
   * Mirrors the constructor parameter by parameter and simply forwards to it.
   */
  public static Factory<TrackerPresenter> create(
      MembersInjector<TrackerPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<DeviceStore> businessProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<Navigator> routerProvider,
      Provider<LogSink> logSinkProvider) {
    return new TrackerPresenterFactory(presenterInjector, repositoryProvider, resourceHelperProvider, bluetoothProvider, businessProvider, userRepositoryProvider, routerProvider, logSinkProvider);
  }
}
