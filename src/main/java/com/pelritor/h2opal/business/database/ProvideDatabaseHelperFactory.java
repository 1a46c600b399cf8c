/*
 * Builds a SQLiteOpenHelper by delegating to DatabaseModule.createDatabaseHelper. It passes a
 * Context, CalorieCalculator, AppPreferences and UserRepository, each fetched from its own
 * provider when get runs. The module and the providers are fixed at construction. Nothing is
 * stored between calls, so every get asks the module for a helper again.
 */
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
  private final Provider<CalorieCalculator> intakeCalculatorProvider;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<UserRepository> userManagerProvider;

  public ProvideDatabaseHelperFactory(
      DatabaseModule module,
      Provider<Context> contextProvider,
      Provider<CalorieCalculator> intakeCalculatorProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<UserRepository> userManagerProvider) {
    // These null checks only take effect when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert intakeCalculatorProvider != null;
    this.intakeCalculatorProvider = intakeCalculatorProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public SQLiteOpenHelper get() {
    // The four providers are read left to right as the argument list is evaluated. A null helper
    // from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createDatabaseHelper(contextProvider.get(), intakeCalculatorProvider.get(), preferencesProvider.get(), userManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Argument order matches the constructor. All five parameter types differ, so a misordered call
   * fails to compile.
   */
  public static Factory<SQLiteOpenHelper> create(
      DatabaseModule module,
      Provider<Context> contextProvider,
      Provider<CalorieCalculator> intakeCalculatorProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<UserRepository> userManagerProvider) {
    return new ProvideDatabaseHelperFactory(module, contextProvider, intakeCalculatorProvider, preferencesProvider, userManagerProvider);
  }
}
