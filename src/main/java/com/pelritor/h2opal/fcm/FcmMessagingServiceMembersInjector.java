/*
 * Sets the scheduler field of an FcmMessagingService to the AlarmJobScheduler from its provider
 * whenever injectMembers runs. The provider is captured once at construction and queried on each
 * injection.
 */
package com.pelritor.h2opal.fcm;

import com.pelritor.h2opal.scheduling.AlarmJobScheduler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FcmMessagingServiceMembersInjector implements MembersInjector<FcmMessagingService> {
  private final Provider<AlarmJobScheduler> schedulerProvider;

  public FcmMessagingServiceMembersInjector(Provider<AlarmJobScheduler> schedulerProvider) {
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<FcmMessagingService> create(Provider<AlarmJobScheduler> schedulerProvider) {
    return new FcmMessagingServiceMembersInjector(schedulerProvider);
  }

  @Override
  public void injectMembers(FcmMessagingService instance) {
    // A null service fails fast with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.scheduler = schedulerProvider.get();
  }
}
