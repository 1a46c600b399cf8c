/*
 * Supplies an RxPermissions instance for injection by passing the Activity from the given provider
 * to the module's provideActivityWatcher method.
 */
package com.pelritor.h2opal.ui;

import android.app.Activity;
import com.tbruyelle.rxpermissions.RxPermissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<RxPermissions> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public AnalyticsFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public RxPermissions get() {
    return provideAnalytics();
  }

  public RxPermissions provideAnalytics() {
    // The activity provider is asked first, then the module. A new call is made on each get(), so
    // any sharing of the result must come from whatever wraps this factory or from the module
    // itself.
    return Preconditions.checkNotNull(
        module.provideActivityWatcher(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxPermissions> create(
      ActivityModule module, Provider<Activity> activityProvider) {
    return new AnalyticsFactory(module, activityProvider);
  }
}
