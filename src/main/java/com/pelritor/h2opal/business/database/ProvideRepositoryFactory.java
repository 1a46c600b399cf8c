package com.pelritor.h2opal.business.database;

import com.pelritor.h2opal.business.CalorieCalculator;
import com.pelritor.h2opal.business.UserRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRepositoryFactory implements Factory<EntryDao> {
  private final DailyGoalResponseDao module;
  private final Provider<com.c.a.c.c_2> daoProvider;
  private final Provider<CalorieCalculator> configProvider;
  private final Provider<UserRepository> clockProvider;

  public ProvideRepositoryFactory(
      DailyGoalResponseDao module,
      Provider<com.c.a.c.c_2> daoProvider,
      Provider<CalorieCalculator> configProvider,
      Provider<UserRepository> clockProvider) {
    assert module != null;
    this.module = module;
    assert daoProvider != null;
    this.daoProvider = daoProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert clockProvider != null;
    this.clockProvider = clockProvider;
  }

  @Override
  public EntryDao get() {
    return Preconditions.checkNotNull(
        module.createEntryDao(daoProvider.get(), configProvider.get(), clockProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EntryDao> create(
      DailyGoalResponseDao module,
      Provider<com.c.a.c.c_2> daoProvider,
      Provider<CalorieCalculator> configProvider,
      Provider<UserRepository> clockProvider) {
    return new ProvideRepositoryFactory(module, daoProvider, configProvider, clockProvider);
  }
}
