/*
 * Produces a StorIOSQLite by first fetching a SQLiteOpenHelper from its provider and passing it to
 * DatabaseModule.createStorIOSQLite. Nothing is cached, so every get repeats both steps.
 */
package com.pelritor.h2opal.business.database;

import android.database.sqlite.SQLiteOpenHelper;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDaoFactory implements Factory<StorIOSQLite> {
  private final DatabaseModule module;
  private final Provider<SQLiteOpenHelper> helperProvider;

  public ProvideDaoFactory(DatabaseModule module, Provider<SQLiteOpenHelper> helperProvider) {
    assert module != null;
    this.module = module;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public StorIOSQLite get() {
    // A null result from the module method becomes a NullPointerException carrying the message
    // below instead of reaching consumers.
    return Preconditions.checkNotNull(
        module.createStorIOSQLite(helperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorIOSQLite> create(
      DatabaseModule module, Provider<SQLiteOpenHelper> helperProvider) {
    return new ProvideDaoFactory(module, helperProvider);
  }
}
