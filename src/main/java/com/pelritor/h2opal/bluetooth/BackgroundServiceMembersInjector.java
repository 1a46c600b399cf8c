/*
 * Fills the injectable fields of a BackgroundService from twelve providers held since
 * construction. The constructor, or create, records one provider per field. injectMembers later
 * calls get on each provider and stores the result on the service, so the service's fields hold
 * values only after injection has run. The generic type of each provider, not its name, decides
 * which field it feeds. For example, settingsProvider supplies the BleDeviceConnector that lands
 * in connectionManager, and deviceRepositoryProvider supplies calorieCalculator.
 */
package com.pelritor.h2opal.bluetooth;

import com.pelritor.h2opal.H2OApplication;
import com.pelritor.h2opal.d.AnalyticsTracker;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.CalorieCalculator;
import com.pelritor.h2opal.business.DeviceStore;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.business.database.EntryDao;
import com.pelritor.h2opal.business.network.H2oPalApi;
import com.pelritor.h2opal.b.LogSink;
import com.pelritor.h2opal.notifications.NotificationChannels;
import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BackgroundServiceMembersInjector implements MembersInjector<BackgroundService> {
  private final Provider<BleDeviceConnector> settingsProvider;
  private final Provider<LogSink> configProvider;
  private final Provider<AppPreferences> userRepositoryProvider;
  private final Provider<AlarmJobScheduler> appSettingsProvider;
  private final Provider<H2OApplication> applicationProvider;
  private final Provider<EntryDao> bluetoothRepositoryProvider;
  private final Provider<DeviceStore> schedulerProvider;
  private final Provider<UserRepository> syncStoreProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;
  private final Provider<H2oPalApi> apiClientProvider;
  private final Provider<CalorieCalculator> deviceRepositoryProvider;
  private final Provider<NotificationChannels> notificationHelperProvider;

  public BackgroundServiceMembersInjector(
      Provider<BleDeviceConnector> settingsProvider,
      Provider<LogSink> configProvider,
      Provider<AppPreferences> userRepositoryProvider,
      Provider<AlarmJobScheduler> appSettingsProvider,
      Provider<H2OApplication> applicationProvider,
      Provider<EntryDao> bluetoothRepositoryProvider,
      Provider<DeviceStore> schedulerProvider,
      Provider<UserRepository> syncStoreProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<H2oPalApi> apiClientProvider,
      Provider<CalorieCalculator> deviceRepositoryProvider,
      Provider<NotificationChannels> notificationHelperProvider) {
    // Java asserts run only when the VM enables assertions. Without that, a null provider is
    // stored as is and fails later with a NullPointerException when injectMembers calls get on it.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert bluetoothRepositoryProvider != null;
    this.bluetoothRepositoryProvider = bluetoothRepositoryProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert syncStoreProvider != null;
    this.syncStoreProvider = syncStoreProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert deviceRepositoryProvider != null;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  /**
   * Takes the same twelve providers in the same order as the constructor. All twelve generic types
   * differ, so passing them in the wrong order does not compile.
   */
  public static MembersInjector<BackgroundService> create(
      Provider<BleDeviceConnector> settingsProvider,
      Provider<LogSink> configProvider,
      Provider<AppPreferences> userRepositoryProvider,
      Provider<AlarmJobScheduler> appSettingsProvider,
      Provider<H2OApplication> applicationProvider,
      Provider<EntryDao> bluetoothRepositoryProvider,
      Provider<DeviceStore> schedulerProvider,
      Provider<UserRepository> syncStoreProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<H2oPalApi> apiClientProvider,
      Provider<CalorieCalculator> deviceRepositoryProvider,
      Provider<NotificationChannels> notificationHelperProvider) {
    return new BackgroundServiceMembersInjector(
        settingsProvider,
        configProvider,
        userRepositoryProvider,
        appSettingsProvider,
        applicationProvider,
        bluetoothRepositoryProvider,
        schedulerProvider,
        syncStoreProvider,
        analyticsProvider,
        apiClientProvider,
        deviceRepositoryProvider,
        notificationHelperProvider);
  }

  @Override
  public void injectMembers(BackgroundService instance) {
    // A null target is rejected before any provider is asked for a value, so no dependency is
    // created for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Each provider is queried exactly once per call, in this order. If one get throws, the fields
    // above it are already assigned and the ones below keep whatever value they had before.
    instance.connectionManager = settingsProvider.get();
    instance.logger = configProvider.get();
    instance.preferences = userRepositoryProvider.get();
    instance.scheduler = appSettingsProvider.get();
    instance.app = applicationProvider.get();
    instance.databaseRepository = bluetoothRepositoryProvider.get();
    instance.deviceManager = schedulerProvider.get();
    instance.userManager = syncStoreProvider.get();
    instance.tracker = analyticsProvider.get();
    instance.networkManager = apiClientProvider.get();
    instance.calorieCalculator = deviceRepositoryProvider.get();
    instance.notificationManager = notificationHelperProvider.get();
  }
}
