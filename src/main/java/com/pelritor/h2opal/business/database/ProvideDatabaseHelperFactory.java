package com.pelritor.h2opal.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.CalorieCalculator;
import com.pelritor.h2opal.business.UserRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDatabaseHelperFactory implements Factory<SQLiteOpenHelper> {
  private final DatabaseModule module;
  private final Provider<Context> contextProvider;
  private final Provider<CalorieCalculator> configProvider;
  private final Provider<AppPreferences> repositoryProvider;
  private final Provider<UserRepository> clockProvider;

  public ProvideDatabaseHelperFactory(
      DatabaseModule module,
      Provider<Context> contextProvider,
      Provider<CalorieCalculator> configProvider,
      Provider<AppPreferences> repositoryProvider,
      Provider<UserRepository> clockProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert clockProvider != null;
    this.clockProvider = clockProvider;
  }

  @Override
  public SQLiteOpenHelper get() {
    return Preconditions.checkNotNull(
        module.createDatabaseHelper(contextProvider.get(), configProvider.get(), repositoryProvider.get(), clockProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SQLiteOpenHelper> create(
      DatabaseModule module,
      Provider<Context> contextProvider,
      Provider<CalorieCalculator> configProvider,
      Provider<AppPreferences> repositoryProvider,
      Provider<UserRepository> clockProvider) {
    return new ProvideDatabaseHelperFactory(module, contextProvider, configProvider, repositoryProvider, clockProvider);
  }
}
