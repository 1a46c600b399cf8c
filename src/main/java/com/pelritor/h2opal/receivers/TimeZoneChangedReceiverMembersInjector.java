/*
 * Gives a TimeZoneChangedReceiver its scheduler by calling get on the AlarmJobScheduler provider
 * during injectMembers. The provider is captured at construction, and each injection queries it
 * once.
 */
package com.pelritor.h2opal.receivers;

import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class TimeZoneChangedReceiverMembersInjector implements MembersInjector<TimeZoneChangedReceiver> {
  private final Provider<AlarmJobScheduler> schedulerProvider;

  public TimeZoneChangedReceiverMembersInjector(Provider<AlarmJobScheduler> schedulerProvider) {
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<TimeZoneChangedReceiver> create(Provider<AlarmJobScheduler> schedulerProvider) {
    return new TimeZoneChangedReceiverMembersInjector(schedulerProvider);
  }

  @Override
  public void injectMembers(TimeZoneChangedReceiver instance) {
    // A null receiver is rejected with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.scheduler = schedulerProvider.get();
  }
}
