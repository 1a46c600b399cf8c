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
  private final Provider<CalorieCalculator> configProvider;
  private final Provider<UserRepository> clockProvider;

  public ProvideRepositoryFactory(
      DatabaseModule module,
      Provider<StorIOSQLite> daoProvider,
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
      DatabaseModule module,
      Provider<StorIOSQLite> daoProvider,
      Provider<CalorieCalculator> configProvider,
      Provider<UserRepository> clockProvider) {
    return new ProvideRepositoryFactory(module, daoProvider, configProvider, clockProvider);
  }
}
