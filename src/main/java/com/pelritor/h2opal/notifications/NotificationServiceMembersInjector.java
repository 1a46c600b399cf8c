/*
 * Gives a NotificationService its notificationManager by calling get on the NotificationChannels
 * provider during injectMembers. The provider is captured at construction, and each injection
 * queries it once.
 */
package com.pelritor.h2opal.notifications;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationServiceMembersInjector implements MembersInjector<NotificationService> {
  private final Provider<NotificationChannels> notificationHelperProvider;

  public NotificationServiceMembersInjector(
      Provider<NotificationChannels> notificationHelperProvider) {
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  public static MembersInjector<NotificationService> create(
      Provider<NotificationChannels> notificationHelperProvider) {
    return new NotificationServiceMembersInjector(notificationHelperProvider);
  }

  @Override
  public void injectMembers(NotificationService instance) {
    // A null service is rejected with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.notificationManager = notificationHelperProvider.get();
  }
}
