package com.pelritor.h2opal.server_sync;

import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.DeviceStore;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.business.network.H2oPalApi;
import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BackgroundJobServiceMembersInjector implements MembersInjector<BackgroundJobService> {
  private final Provider<SyncManager> syncHelperProvider;
  private final Provider<AppPreferences> syncRepositoryProvider;
  private final Provider<DeviceStore> syncSchedulerProvider;
  private final Provider<UserRepository> syncStoreProvider;
  private final Provider<H2oPalApi> apiClientProvider;
  private final Provider<AlarmJobScheduler> appSettingsProvider;

  public BackgroundJobServiceMembersInjector(
      Provider<SyncManager> syncHelperProvider,
      Provider<AppPreferences> syncRepositoryProvider,
      Provider<DeviceStore> syncSchedulerProvider,
      Provider<UserRepository> syncStoreProvider,
      Provider<H2oPalApi> apiClientProvider,
      Provider<AlarmJobScheduler> appSettingsProvider) {
    assert syncHelperProvider != null;
    this.syncHelperProvider = syncHelperProvider;
    assert syncRepositoryProvider != null;
    this.syncRepositoryProvider = syncRepositoryProvider;
    assert syncSchedulerProvider != null;
    this.syncSchedulerProvider = syncSchedulerProvider;
    assert syncStoreProvider != null;
    this.syncStoreProvider = syncStoreProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static MembersInjector<BackgroundJobService> create(
      Provider<SyncManager> syncHelperProvider,
      Provider<AppPreferences> syncRepositoryProvider,
      Provider<DeviceStore> syncSchedulerProvider,
      Provider<UserRepository> syncStoreProvider,
      Provider<H2oPalApi> apiClientProvider,
      Provider<AlarmJobScheduler> appSettingsProvider) {
    return new BackgroundJobServiceMembersInjector(
        syncHelperProvider,
        syncRepositoryProvider,
        syncSchedulerProvider,
        syncStoreProvider,
        apiClientProvider,
        appSettingsProvider);
  }

  @Override
  public void injectMembers(BackgroundJobService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.syncManager = syncHelperProvider.get();
    instance.localStore = syncRepositoryProvider.get();
    instance.deviceManager = syncSchedulerProvider.get();
    instance.userManager = syncStoreProvider.get();
    instance.networkRepository = apiClientProvider.get();
    instance.scheduler = appSettingsProvider.get();
  }
}
