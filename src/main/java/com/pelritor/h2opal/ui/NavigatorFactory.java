/*
 * Supplies the Navigator returned by the module's navigator() method as a Dagger Factory. It takes
 * no Activity provider, because that module method takes no argument.
 */
package com.pelritor.h2opal.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigatorFactory implements Factory<Navigator> {
  private final ActivityModule module;

  public NavigatorFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Navigator get() {
    return provideNavigator();
  }

  public Navigator provideNavigator() {
    return Preconditions.checkNotNull(
        module.navigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Navigator> create(ActivityModule module) {
    return new NavigatorFactory(module);
  }
}
