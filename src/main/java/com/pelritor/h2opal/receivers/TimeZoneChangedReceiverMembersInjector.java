package com.pelritor.h2opal.receivers;

import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class TimeZoneChangedReceiverMembersInjector implements MembersInjector<TimeZoneChangedReceiver> {
  private final Provider<AlarmJobScheduler> appSettingsProvider;

  public TimeZoneChangedReceiverMembersInjector(Provider<AlarmJobScheduler> appSettingsProvider) {
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static MembersInjector<TimeZoneChangedReceiver> create(Provider<AlarmJobScheduler> appSettingsProvider) {
    return new TimeZoneChangedReceiverMembersInjector(appSettingsProvider);
  }

  @Override
  public void injectMembers(TimeZoneChangedReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.scheduler = appSettingsProvider.get();
  }
}
