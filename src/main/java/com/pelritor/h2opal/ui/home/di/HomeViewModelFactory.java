/*
 * Supplies an EntriesAdapter on demand. It asks the presenter provider for a HomePresenter and
 * hands that presenter to the module's provideInteractor method.
 */
package com.pelritor.h2opal.ui.home.di;

import com.pelritor.h2opal.ui.home.HomePresenter;
import com.pelritor.h2opal.ui.home.adapter.EntriesAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HomeViewModelFactory implements Factory<EntriesAdapter> {
  private final HomeModule module;

  private final Provider<HomePresenter> presenterProvider;

  public HomeViewModelFactory(HomeModule module, Provider<HomePresenter> presenterProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later in get().
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public EntriesAdapter get() {
    // If provideInteractor returns null, this throws NullPointerException with the given message
    // instead of returning null.
    return Preconditions.checkNotNull(module.provideInteractor(presenterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");  }

  public static Factory<EntriesAdapter> create(HomeModule module, Provider<HomePresenter> presenterProvider) {
    return new HomeViewModelFactory(module, presenterProvider);
  }
}
