/*
 * Builds IntentExtras for injection by handing the module the Activity obtained from the supplied
 * provider. Both steps run again on every get() call, because this class keeps no result.
 */
package com.pelritor.h2opal.ui;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityScopedFactory implements Factory<IntentExtras> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityScopedFactory(ActivityModule module, Provider<Activity> activityProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and only fails later, as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public IntentExtras get() {
    return provideScopedActivity();
  }

  public IntentExtras provideScopedActivity() {
    return Preconditions.checkNotNull(
        module.provideIntentExtras(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntentExtras> create(
      ActivityModule module, Provider<Activity> activityProvider) {
    return new ActivityScopedFactory(module, activityProvider);
  }
}
