package com.pelritor.h2opal.business.database;

import android.database.sqlite.SQLiteOpenHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDaoFactory implements Factory<com.c.a.c.c_2> {
  private final DailyGoalResponseDao module;
  private final Provider<SQLiteOpenHelper> helperProvider;

  public ProvideDaoFactory(DailyGoalResponseDao module, Provider<SQLiteOpenHelper> helperProvider) {
    assert module != null;
    this.module = module;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public com.c.a.c.c_2 get() {
    return Preconditions.checkNotNull(
        module.createStorIOSQLite(helperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.c.a.c.c_2> create(
      DailyGoalResponseDao module, Provider<SQLiteOpenHelper> helperProvider) {
    return new ProvideDaoFactory(module, helperProvider);
  }
}
