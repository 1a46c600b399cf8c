package com.pelritor.h2opal.fcm;

import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FcmMessagingServiceMembersInjector implements MembersInjector<FcmMessagingService> {
  private final Provider<AlarmJobScheduler> appSettingsProvider;

  public FcmMessagingServiceMembersInjector(Provider<AlarmJobScheduler> appSettingsProvider) {
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static MembersInjector<FcmMessagingService> create(Provider<AlarmJobScheduler> appSettingsProvider) {
    return new FcmMessagingServiceMembersInjector(appSettingsProvider);
  }

  @Override
  public void injectMembers(FcmMessagingService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.scheduler = appSettingsProvider.get();
  }
}
