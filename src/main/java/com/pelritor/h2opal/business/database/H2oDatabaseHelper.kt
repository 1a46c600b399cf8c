/*
 * Owns the schema of the "h2o_database" SQLite file at version 2. onCreate builds the entries and
 * daily_goals tables for a fresh install. onUpgrade from version 1 creates daily_goals and then
 * either converts the old entries or drops and recreates them. Conversion maps each entry's old
 * amount and type columns into value, input_type and manual_source, and links it to a daily goal
 * for its calendar day, inserting a goal row computed from the user and the calculator when that
 * day has none.
 */
package com.pelritor.h2opal.business.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.InteractionSource
import com.pelritor.h2opal.business.SyncMode
import com.pelritor.h2opal.business.TrackingSource
import com.pelritor.h2opal.business.UserRepository
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Raising the version number makes SQLiteOpenHelper call onUpgrade with the old version; each new
 * version needs its own branch there.
 */
class H2oDatabaseHelper(context: Context,
                        val intakeCalculator: CalorieCalculator,
                        private val preferences: AppPreferences,
                        private val userManager: UserRepository) : SQLiteOpenHelper(context, "h2o_database", null, 2) {

    /**
     * Runs only when the database file does not exist yet; these columns must match what
     * migrateEntries produces so fresh and upgraded installs share one schema.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE entries"
                + "(_id INTEGER NOT NULL PRIMARY KEY"
                + ", timestamp INTEGER"
                + ", value REAL"
                + ", input_type TEXT"
                + ", manual_source TEXT"
                + ", daily_goal_id INTEGER"
                + ", deleted INTEGER DEFAULT 0"
                + ", synced INTEGER DEFAULT 0"
                + ");")

        db.execSQL("CREATE TABLE daily_goals"
                + "(id INTEGER NOT NULL PRIMARY KEY"
                + ", updated_timestamp INTEGER"
                + ", day_timestamp INTEGER"
                + ", baseline_percentage REAL"
                + ", custom_amount_correction INTEGER"
                + ", weather_addition REAL"
                + ", activity_addition REAL"
                + ", value REAL"
                + ", type TEXT"
                + ");")
    }

    /**
     * Only upgrades from below version 2 are handled; any other version pair leaves the schema
     * untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            migrateEntries(db)
        }
    }

    // Logged-in users with finished onboarding keep their entries, converted to the new columns;
    // otherwise the entries table is dropped and recreated.
    @SuppressLint("Recycle")
    @Suppress("ComplexMethod", "NestedBlockDepth")
    private fun migrateEntries(db: SQLiteDatabase) {
        // The version 1 schema has no daily_goals table, so it is created here before any goal
        // rows are inserted.
        db.execSQL("CREATE TABLE daily_goals"
                + "(id INTEGER NOT NULL PRIMARY KEY"
                + ", updated_timestamp INTEGER"
                + ", day_timestamp INTEGER"
                + ", baseline_percentage REAL"
                + ", custom_amount_correction INTEGER"
                + ", weather_addition REAL"
                + ", activity_addition REAL"
                + ", value REAL"
                + ", type TEXT"
                + ");")

        if (userManager.isLoggedIn() && preferences.isOnboardingCompleted) {

            // ADD COLUMN leaves existing rows with null in the new columns (0 for deleted and
            // synced); the old amount and type columns stay in the table and are read below.
            db.execSQL("ALTER TABLE entries ADD COLUMN value REAL;")
            db.execSQL("ALTER TABLE entries ADD COLUMN input_type TEXT;")
            db.execSQL("ALTER TABLE entries ADD COLUMN manual_source TEXT;")
            db.execSQL("ALTER TABLE entries ADD COLUMN daily_goal_id INTEGER;")
            db.execSQL("ALTER TABLE entries ADD COLUMN deleted INTEGER DEFAULT 0;")
            db.execSQL("ALTER TABLE entries ADD COLUMN synced INTEGER DEFAULT 0;")

            // take(1) runs the conversion for the first user emitted only; an error is logged and
            // the entries are left with their new columns unfilled.
            userManager.getUser().take(1).subscribe({ user ->
                val cursor = db.query("entries", null, null, null, null, null, null)
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndex("_id"))
                        val amount = cursor.getFloat(cursor.getColumnIndex("amount"))
                        val type = cursor.getInt(cursor.getColumnIndex("type"))
                        val timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"))
                        // Day key of the entry, also used as its daily goal id
                        val dayTimestamp = DateTime.now()
                                .withMillis(timestamp).withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0).millis

                        // E.g. an old amount of 2500 becomes a value of 2.5.
                        val newValue = amount / 1000
                        // Type 0 is treated as manual tracking from the app; any other type
                        // becomes automatic with no manual source.
                        val newInputType = if (type == 0) TrackingSource.MANUAL.value else TrackingSource.AUTOMATIC.value
                        val newManualSource = if (type == 0) InteractionSource.APP.value else null

                        val values = ContentValues()
                        values.put("value", newValue)
                        values.put("input_type", newInputType)
                        values.put("daily_goal_id", dayTimestamp)
                        if (newManualSource != null) {
                            values.put("manual_source", newManualSource)
                        }
                        // Updates only the row read by this iteration, matched on its _id.
                        db.update("entries", values, "_id = ?", arrayOf(id.toString()))

                        // The lookup by day_timestamp means the first entry of a day creates the
                        // goal and later entries of that day reuse it.
                        val goalCursor = db.query("daily_goals", null, "day_timestamp = ?", arrayOf(dayTimestamp.toString()), null, null, null)
                        if (goalCursor.count == 0)  {
                            // Goal fields come from the user's baseline and the calculator; the
                            // custom correction starts at 0 and updated_timestamp at 0.
                            val baseline = user.dailyGoalBaselinePercentage
                            val weatherAmount = intakeCalculator.getBaseAdjustment()
                            val activityCalories = intakeCalculator.getExerciseCalories(user)
                            val goalValue = intakeCalculator.getActivityCalories(user)
                            val goalType = SyncMode.AUTOMATIC.value

                            val goalValues = ContentValues()
                            goalValues.put("value", goalValue)
                            goalValues.put("day_timestamp", dayTimestamp)
                            goalValues.put("activity_addition", activityCalories)
                            goalValues.put("baseline_percentage", baseline)
                            goalValues.put("custom_amount_correction", 0.0f)
                            goalValues.put("weather_addition", weatherAmount)
                            goalValues.put("type", goalType)
                            goalValues.put("updated_timestamp", 0L)

                            // No id is put, so SQLite assigns the primary key; the row is found
                            // again through day_timestamp.
                            db.insert("daily_goals", null, goalValues)
                        }
                        // Each goal cursor is closed inside the loop so cursors do not pile up
                        // across many entries.
                        goalCursor.close()
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }, { err -> Timber.e(err) })
        } else {
            // Users who are not logged in or have not finished onboarding lose all existing
            // entries here.
            db.execSQL("DROP TABLE entries")
            db.execSQL("CREATE TABLE entries"
                    + "(_id INTEGER NOT NULL PRIMARY KEY"
                    + ", timestamp INTEGER"
                    + ", value REAL"
                    + ", input_type TEXT"
                    + ", manual_source TEXT"
                    + ", daily_goal_id INTEGER"
                    + ", deleted INTEGER DEFAULT 0"
                    + ", synced INTEGER DEFAULT 0"
                    + ");")
        }
    }
}
