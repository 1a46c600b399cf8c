/*
 * Supplies a FacebookLoginHelper built around an Activity. Each get call asks the stored provider
 * for an Activity and constructs a new helper from it, and create is a static way to build the
 * factory.
 */
package com.pelritor.h2opal.activity;

import android.app.Activity;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ActivityHelperFactory implements Factory<FacebookLoginHelper> {
  private final Provider<Activity> activityProvider;

  public ActivityHelperFactory(Provider<Activity> activityProvider) {
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public FacebookLoginHelper get() {
    return new FacebookLoginHelper(activityProvider.get());
  }

  public static Factory<FacebookLoginHelper> create(Provider<Activity> activityProvider) {
    return new ActivityHelperFactory(activityProvider);
  }
}
