/*
 * Sets the presenter field of an existing TrackerActivity from its provider whenever injectMembers
 * is called.
 */
package com.pelritor.h2opal.ui.tracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TrackerActivityMembersInjector implements MembersInjector<TrackerActivity> {
  private final Provider<TrackerPresenter> presenterProvider;

  public TrackerActivityMembersInjector(Provider<TrackerPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TrackerActivity> create(Provider<TrackerPresenter> presenterProvider) {
    return new TrackerActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TrackerActivity instance) {
    // A null activity throws before the provider is asked. The field is written directly, so it
    // must remain visible from this package.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
