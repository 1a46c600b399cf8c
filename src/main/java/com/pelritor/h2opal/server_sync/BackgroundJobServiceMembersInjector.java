/*
 * Wires a BackgroundJobService with six collaborators: a SyncManager, AppPreferences, DeviceStore,
 * UserRepository, H2oPalApi and AlarmJobScheduler. The constructor, or create, stores the
 * providers, and injectMembers pulls one value from each and assigns it to the matching field.
 * Local names differ from the target fields in places. For example, syncHelperProvider feeds
 * syncManager, localStoreProvider feeds localStore, and apiClientProvider feeds networkRepository.
 */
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
  private final Provider<AppPreferences> localStoreProvider;
  private final Provider<DeviceStore> deviceManagerProvider;
  private final Provider<UserRepository> userManagerProvider;
  private final Provider<H2oPalApi> apiClientProvider;
  private final Provider<AlarmJobScheduler> schedulerProvider;

  public BackgroundJobServiceMembersInjector(
      Provider<SyncManager> syncHelperProvider,
      Provider<AppPreferences> localStoreProvider,
      Provider<DeviceStore> deviceManagerProvider,
      Provider<UserRepository> userManagerProvider,
      Provider<H2oPalApi> apiClientProvider,
      Provider<AlarmJobScheduler> schedulerProvider) {
    // Like the other injectors, these asserts guard against null providers only when assertions
    // are enabled.
    assert syncHelperProvider != null;
    this.syncHelperProvider = syncHelperProvider;
    assert localStoreProvider != null;
    this.localStoreProvider = localStoreProvider;
    assert deviceManagerProvider != null;
    this.deviceManagerProvider = deviceManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Parameter order mirrors the constructor, and every type is distinct, so a swapped pair would
   * not compile.
   */
  public static MembersInjector<BackgroundJobService> create(
      Provider<SyncManager> syncHelperProvider,
      Provider<AppPreferences> localStoreProvider,
      Provider<DeviceStore> deviceManagerProvider,
      Provider<UserRepository> userManagerProvider,
      Provider<H2oPalApi> apiClientProvider,
      Provider<AlarmJobScheduler> schedulerProvider) {
    return new BackgroundJobServiceMembersInjector(
        syncHelperProvider,
        localStoreProvider,
        deviceManagerProvider,
        userManagerProvider,
        apiClientProvider,
        schedulerProvider);
  }

  @Override
  public void injectMembers(BackgroundJobService instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Fields are written in this order with one get per provider. A provider that throws leaves
    // the later fields, down to scheduler, unassigned by this call.
    instance.syncManager = syncHelperProvider.get();
    instance.localStore = localStoreProvider.get();
    instance.deviceManager = deviceManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.networkRepository = apiClientProvider.get();
    instance.scheduler = schedulerProvider.get();
  }
}
