/*
 * Builds HomePresenter instances from thirteen providers plus a MembersInjector. On each get(),
 * every provider is asked once, and the results go straight into the HomePresenter constructor.
 * The new object then passes through the MembersInjector before it is returned. No instance is
 * kept, so every call creates a new presenter and asks every provider again.
 */
package com.pelritor.h2opal.ui.home;

import com.pelritor.h2opal.d.AnalyticsTracker;
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.CalorieCalculator;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.business.database.EntryDao;
import com.pelritor.h2opal.business.network.H2oPalApi;
import com.pelritor.h2opal.b.LogSink;
import com.pelritor.h2opal.notifications.NotificationChannels;
import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import com.pelritor.h2opal.server_sync.SyncManager;
import com.pelritor.h2opal.ui.Navigator;
import com.pelritor.h2opal.ui.ResourceHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class HomePresenterFactory implements Factory<HomePresenter> {
  /**
   * Applied to the new presenter after the constructor has run, to fill any field or method
   * injection points the presenter declares.
   */
  private final MembersInjector<HomePresenter> presenterInjector;
  /**
   * Match these fields by their type parameter when editing. For example, preferencesProvider
   * supplies an AlarmJobScheduler, viewProvider a ResourceHelper, sessionProvider a
   * CalorieCalculator, adapterProvider an EntryDao, settingsProvider an AnalyticsTracker and
   * configProvider a LogSink.
   */
  private final Provider<AppPreferences> interactorProvider;
  private final Provider<AlarmJobScheduler> preferencesProvider;
  private final Provider<Navigator> navigatorProvider;
  private final Provider<ResourceHelper> viewProvider;
  private final Provider<CalorieCalculator> sessionProvider;
  private final Provider<EntryDao> adapterProvider;
  private final Provider<BluetoothServiceConnector> bluetoothProvider;
  private final Provider<H2oPalApi> networkProvider;
  private final Provider<AnalyticsTracker> settingsProvider;
  private final Provider<UserRepository> dataProvider;
  private final Provider<SyncManager> serverSyncProvider;
  private final Provider<NotificationChannels> notificationsProvider;
  /**
   * Supplies the LogSink passed as the constructor's last argument.
   */
  private final Provider<LogSink> configProvider;

  public HomePresenterFactory(
      MembersInjector<HomePresenter> presenterInjector,
      Provider<AppPreferences> interactorProvider,
      Provider<AlarmJobScheduler> preferencesProvider,
      Provider<Navigator> navigatorProvider,
      Provider<ResourceHelper> viewProvider,
      Provider<CalorieCalculator> sessionProvider,
      Provider<EntryDao> adapterProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<AnalyticsTracker> settingsProvider,
      Provider<UserRepository> dataProvider,
      Provider<SyncManager> serverSyncProvider,
      Provider<NotificationChannels> notificationsProvider,
      Provider<LogSink> configProvider) {
    // Each assert checks one argument, but only when assertions are enabled. Without them, a null
    // provider is stored and fails with a NullPointerException on the first get().
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert serverSyncProvider != null;
    this.serverSyncProvider = serverSyncProvider;
    assert notificationsProvider != null;
    this.notificationsProvider = notificationsProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  /**
   * Delegates to provideHomePresenter, so both entry points produce a new, member-injected
   * presenter on every call.
   */
  @Override
  public HomePresenter get() {
    return provideHomePresenter();
  }

  public HomePresenter provideHomePresenter() {
    // The presenter is fully constructed before member injection, so its constructor cannot use
    // any members that are injected afterwards.
    return MembersInjectors.injectMembers(
        presenterInjector,
        new HomePresenter(
            interactorProvider.get(),
            preferencesProvider.get(),
            navigatorProvider.get(),
            viewProvider.get(),
            sessionProvider.get(),
            adapterProvider.get(),
            bluetoothProvider.get(),
            networkProvider.get(),
            settingsProvider.get(),
            dataProvider.get(),
            serverSyncProvider.get(),
            notificationsProvider.get(),
            configProvider.get()));
  }

  /**
   * Static entry point for wiring. It forwards all fourteen arguments to the constructor in the
   * same order, adding no checks of its own.
   */
  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> presenterInjector,
      Provider<AppPreferences> interactorProvider,
      Provider<AlarmJobScheduler> preferencesProvider,
      Provider<Navigator> navigatorProvider,
      Provider<ResourceHelper> viewProvider,
      Provider<CalorieCalculator> sessionProvider,
      Provider<EntryDao> adapterProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<AnalyticsTracker> settingsProvider,
      Provider<UserRepository> dataProvider,
      Provider<SyncManager> serverSyncProvider,
      Provider<NotificationChannels> notificationsProvider,
      Provider<LogSink> configProvider) {
    // The constructor's asserts are the only argument checks on this path.
    return new HomePresenterFactory(
        presenterInjector,
        interactorProvider,
        preferencesProvider,
        navigatorProvider,
        viewProvider,
        sessionProvider,
        adapterProvider,
        bluetoothProvider,
        networkProvider,
        settingsProvider,
        dataProvider,
        serverSyncProvider,
        notificationsProvider,
        configProvider);
  }
}
