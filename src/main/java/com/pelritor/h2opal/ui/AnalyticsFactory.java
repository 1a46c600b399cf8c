package com.pelritor.h2opal.ui;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<com.e.a.b_2> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public AnalyticsFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public com.e.a.b_2 get() {
    return provideAnalytics();
  }

  public com.e.a.b_2 provideAnalytics() {
    return Preconditions.checkNotNull(
        module.provideActivityWatcher(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.e.a.b_2> create(
      ActivityModule module, Provider<Activity> activityProvider) {
    return new AnalyticsFactory(module, activityProvider);
  }
}
