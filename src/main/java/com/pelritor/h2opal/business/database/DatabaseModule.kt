/*
 * Dagger module that wires the storage layer: it builds one SQLiteOpenHelper (an
 * H2oDatabaseHelper), wraps it in a singleton StorIOSQLite that knows how to read, write and
 * delete Entry and DailyGoal objects, and supplies EntryDao as an IntakeRepository built on that
 * StorIOSQLite. Dagger resolves the chain helper, then StorIOSQLite, then EntryDao, so the
 * helper's schema setup runs beneath every DAO call.
 */
package com.pelritor.h2opal.business.database

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.dailygoal.database.DailyGoalDeleteResolver
import com.pelritor.h2opal.business.dailygoal.database.DailyGoalGetResolver
import com.pelritor.h2opal.business.dailygoal.database.DailyGoalPutResolver
import com.pelritor.h2opal.business.entry.database.EntryDeleteResolver
import com.pelritor.h2opal.business.entry.database.EntryGetResolver
import com.pelritor.h2opal.business.entry.database.EntryPutResolver
import com.pelritor.h2opal.ui.ScreenScope
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun createStorIOSQLite(helper: SQLiteOpenHelper): StorIOSQLite {
        // Each type mapping pairs a model class with its put, get and delete resolvers;
        // StorIOSQLite can only store or load Entry and DailyGoal objects through these registered
        // mappings.
        return DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(helper)
                .addTypeMapping(Entry::class.java, SQLiteTypeMapping.builder<Entry>()
                        .putResolver(EntryPutResolver())
                        .getResolver(EntryGetResolver())
                        .deleteResolver(EntryDeleteResolver())
                        .build())
                .addTypeMapping(DailyGoal::class.java, SQLiteTypeMapping.builder<DailyGoal>()
                        .putResolver(DailyGoalPutResolver())
                        .getResolver(DailyGoalGetResolver())
                        .deleteResolver(DailyGoalDeleteResolver())
                        .build())
                .build()
    }

    /**
     * Singleton so the app shares one helper and therefore one open database connection.
     */
    @Provides
    @Singleton
    fun createDatabaseHelper(@ScreenScope context: Context, intakeCalculator: CalorieCalculator, preferences: AppPreferences, userManager: UserRepository): SQLiteOpenHelper {
        return H2oDatabaseHelper(context, intakeCalculator, preferences, userManager)
    }

    /**
     * Not scoped, so each injection gets a new IntakeRepository, but all of them share the
     * singleton StorIOSQLite.
     */
    @Provides
    fun createEntryDao(
        storIOSQLite: StorIOSQLite,
        intakeCalculator: CalorieCalculator,
        userManager: UserRepository
    ): EntryDao {
        return IntakeRepository(storIOSQLite, intakeCalculator, userManager)
    }
}
