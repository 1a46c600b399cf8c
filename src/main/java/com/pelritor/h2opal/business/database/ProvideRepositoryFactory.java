/*
 * Creates an EntryDao through DatabaseModule.createEntryDao. It feeds in the StorIOSQLite,
 * CalorieCalculator and UserRepository obtained from the providers each time get runs. The factory
 * holds no state beyond the module and the three providers, so every get builds its arguments
 * afresh.
 */
package com.pelritor.h2opal.business.database;

import com.pelritor.h2opal.business.CalorieCalculator;
import com.pelritor.h2opal.business.UserRepository;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRepositoryFactory implements Factory<EntryDao> {
  private final DatabaseModule module;
  private final Provider<StorIOSQLite> daoProvider;
  private final Provider<CalorieCalculator> intakeCalculatorProvider;
  private final Provider<UserRepository> userManagerProvider;

  public ProvideRepositoryFactory(
      DatabaseModule module,
      Provider<StorIOSQLite> daoProvider,
      Provider<CalorieCalculator> intakeCalculatorProvider,
      Provider<UserRepository> userManagerProvider) {
    // The null checks here only apply with assertions enabled; otherwise a null is stored and
    // fails later in get.
    assert module != null;
    this.module = module;
    assert daoProvider != null;
    this.daoProvider = daoProvider;
    assert intakeCalculatorProvider != null;
    this.intakeCalculatorProvider = intakeCalculatorProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public EntryDao get() {
    // A null EntryDao from the module is rejected with a NullPointerException rather than returned
    // to the caller.
    return Preconditions.checkNotNull(
        module.createEntryDao(daoProvider.get(), intakeCalculatorProvider.get(), userManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EntryDao> create(
      DatabaseModule module,
      Provider<StorIOSQLite> daoProvider,
      Provider<CalorieCalculator> intakeCalculatorProvider,
      Provider<UserRepository> userManagerProvider) {
    return new ProvideRepositoryFactory(module, daoProvider, intakeCalculatorProvider, userManagerProvider);
  }
}
