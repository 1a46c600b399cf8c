/*
 * Turns the stored user profile and today's drink totals into three kinds of text notification: a
 * morning reminder with the day's goal, a daytime reminder with the amount still due, and a
 * goal-reached message. Each public method reads the user, and for two of them today's totals,
 * through Rx streams and handles only the first result. It then picks a random template from a
 * string array resource, fills in its placeholders and hands the text to showNotification.
 * showNotification makes sure the channel exists and posts the notification. The morning and daily
 * paths also ask AlarmJobScheduler to queue their next alarm.
 */
package com.pelritor.h2opal.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.R
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import com.pelritor.h2opal.ui.home.HomeActivity
import org.joda.time.DateTime
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale

/**
 * Builds and shows the morning reminder, daily reminder and
 * goal achieved notifications.
 */

class NotificationScheduler(
        private val databaseRepository: EntryDao,
        private val context: Context,
        private val userManager: UserRepository,
        private val intakeCalculator: CalorieCalculator,
        private val scheduler: AlarmJobScheduler
) : NotificationChannels {


    /**
     * Bound to the main looper, so delayed work posted from showMorningReminder runs on the main
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * One row per entry of the daily reminder string array, picked by the same random index as the
     * message. The row's two strings fill _EMOJI_ONE_ and _EMOJI_TWO_, and an empty string just
     * removes its placeholder.
     */
    private val dailyEmojis: ArrayList<ArrayList<String>>

    init {
        //there are 6 Daily Reminder Notification Emojis
        dailyEmojis = arrayListOf(
                arrayListOf("", ""),
                arrayListOf("", ""),
                arrayListOf("", ""),
                arrayListOf("", ""),
                arrayListOf(" \uD83D\uDCA7", "\uD83D\uDC4D"),
                arrayListOf("", "")
        )
    }


    /**
     * Goal message emoji rows, indexed like the daily goal string array. Each row's three strings
     * fill the three emoji placeholders.
     */
    private val goalEmojis: ArrayList<ArrayList<String>>

    init {
        //there are 7 Daily Goal Notification Emojis
        goalEmojis = arrayListOf(
                arrayListOf("\uD83D\uDE0E", "\uD83D\uDC4D", ""),
                arrayListOf("\uD83D\uDCA6", "\uD83D\uDC4D", ""),
                arrayListOf("\uD83D\uDC4D", "\uD83D\uDCA6", "\uD83D\uDC4D"),
                arrayListOf("", "", ""),
                arrayListOf("\uD83D\uDD11", "\uD83D\uDCAF", ""),
                arrayListOf("\uD83C\uDF1F\uFE0F", "\uD83C\uDF1F", "\uD83C\uDF1F"),
                arrayListOf("", "", "")
        )
    }

    /**
     * Morning emoji rows, indexed like the morning reminder array. There are five columns to match
     * the five emoji placeholders, with empty strings where a template uses fewer.
     */
    private val morningEmojis: ArrayList<ArrayList<String>>

    init { //there are 12 morning reminder emojis
        morningEmojis = arrayListOf(
                arrayListOf("\u2600", "\uD83D\uDCA6", "", "", ""),
                arrayListOf("\u2600", "", "", "", ""),
                arrayListOf("\uD83D\uDCA6", "\uD83D\uDCA7", "", "", ""),
                arrayListOf("\uD83D\uDCA6", "\uD83D\uDCA7", "", "", ""),
                arrayListOf("\uD83D\uDCA4", "\u23F0", "\uD83D\uDE0A", "", ""),
                arrayListOf("\uD83D\uDCA6", "\uD83D\uDCA7", "", "", ""),
                arrayListOf("\uD83D\uDCA6", "\uD83D\uDCA7", "", "", ""),
                arrayListOf("\u2600", "\uD83D\uDC26", "", "", ""),
                arrayListOf("\u2600\uFE0F", "\u23F0", "\uD83D\uDCA6", "\uD83D\uDC4A", "\uD83D\uDCA6"),
                arrayListOf("\uD83D\uDE0E", "\uD83D\uDCA6", "\uD83D\uDCA7", "", ""),
                arrayListOf("\uD83D\uDCA6", "\uD83D\uDCA7", "", "", ""),
                arrayListOf("\uD83D\uDE0E", "\uD83D\uDCA6", "", "", "")
        )
    }

    /**
     * A fixed id per notification kind, so posting again replaces the earlier notification of that
     * kind instead of stacking a new one.
     */
    private val morningNotificationId = 1
    private val dailyNotificationId = 2
    private val goalNotificationId = 3

    /**
     * Builds the daytime reminder from the user and today's total, and queues the second alarm
     * before deciding whether anything is due.
     */
    override fun showDailyReminder() {
        // Both values are captured once at call time and passed to getDailyTotal.
        val noonMillis = ConversionUtils.todayNoonMillis()
        val todayTime = DateTime.now().withTimeAtStartOfDay()

        // Pairs the user with the daily total, does the database work on the io scheduler and
        // delivers on the main thread. take(1) handles only the first pair and then unsubscribes,
        // so later database changes do not post again.
        userManager.getUser()
                .flatMap { user ->
                    databaseRepository.getDailyTotal(noonMillis, todayTime)
                            .map { waterIntake -> Pair(user, waterIntake) }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe({
                    val user = it.first
                    val currentDailyIntake = it.second

                    val list = context.resources.getStringArray(R.array.daily_drink_reminder_notifications)
                    // A uniform index in 0 until list.size. The same index picks the emoji row, so
                    // dailyEmojis must have a row for every array entry.
                    val random = Math.floor(Math.random() * list.size).toInt()
                    var notification = list[random]

                    val emojiOne = dailyEmojis[random][0]
                    val emojiTwo = dailyEmojis[random][1]


                    val username = user.name ?: ""
                    val waterIntakeString: String


                    // Progress so far: liters with two decimals for metric users, otherwise fluid
                    // ounces with one decimal.
                    waterIntakeString = if (user.metricUnit) {
                        String.format(Locale.getDefault(), "%.2f l", currentDailyIntake)
                    } else {
                        String.format(Locale.getDefault(), "%.1f oz", ConversionUtils.litersToFluidOunces(currentDailyIntake))
                    }

                    //calculate how much to drink

                    val startTime = DateTime().withTime(user.dayStartHour, 0, 0, 0).millis
                    val endTime = DateTime().withTime(user.dayEndHour, 0, 0, 0).millis
                    val currentTime = DateTime.now().millis

                    val goal = intakeCalculator.getAdjustedCalories(user)

                    val left: Float

                    // Inside the user's waking window, the target grows linearly from zero at
                    // dayStartHour to the full goal at dayEndHour. For example, start 8, end 22
                    // and now 15:00 give 7/14 = 0.5, so with a 2.0 goal 1.0 is due, and a 0.6
                    // total leaves 0.4. Outside the window the whole remaining goal counts.
                    if (currentTime >= startTime && currentTime <= endTime) {
                        // How much should be complete by now
                        val dueAsOfNow = (currentTime - startTime).toFloat() / (endTime - startTime).toFloat() * goal
                        left = dueAsOfNow - currentDailyIntake
                    } else {
                        left = goal - currentDailyIntake
                    }

                    // Clamped so that being ahead of schedule gives 0 rather than a negative
                    // amount.
                    val remaining = Math.max(left, 0f)

                    //schedule second reminder

                    scheduler.scheduleSecondAlarm(user)


                    // The second alarm is already queued above, so returning here skips only the
                    // notification when nothing is due.
                    if (remaining <= 0) {
                        return@subscribe
                    }

                    val drinkNow: String
                    // Liters become deciliters for metric users (0.4 l becomes "4.0 dl"); everyone
                    // else gets fluid ounces.
                    drinkNow = if (user.metricUnit) {
                        val fluidAmountDl = remaining * 10.0f
                        String.format(Locale.getDefault(), "%.1f dl", fluidAmountDl)
                    } else {
                        val fluidAmountOz = ConversionUtils.litersToFluidOunces(remaining)
                        String.format(Locale.getDefault(), "%.1f oz", fluidAmountOz)
                    }


                    // Placeholders are matched ignoring case, and a placeholder the chosen
                    // template lacks is simply not found.
                    notification = notification.replace("_USERNAME_", username, true)
                    notification = notification.replace("_AMOUNT_", drinkNow, true)

                    notification = notification.replace("_PROGRESS_", waterIntakeString, true)

                    notification = notification.replace("_EMOJI_ONE_", emojiOne, true)
                    notification = notification.replace("_EMOJI_TWO_", emojiTwo, true)

                    // Tapping the notification opens HomeActivity.
                    val intent = Intent(context, HomeActivity::class.java)
                    val title = context.resources.getString(R.string.daily_reminder)
                    showNotification(title, notification, dailyNotificationId, intent)
                }, {
                    // Errors from the user or database streams are only logged, and no
                    // notification is shown.
                    Timber.e(it)
                })
    }

    /**
     * Posts the goal message only for the entry that pushed today's total across the goal, so
     * later entries that day, already above the goal, do not repeat it.
     */
    override fun showGoalAchievedNotification() {
        val noonMillis = ConversionUtils.todayNoonMillis()
        val todayTime = DateTime.now().withTimeAtStartOfDay()

        // zip pairs the first daily total with the first latest entry, and the filter drops the
        // result when getEntry yields no entry. Because take(1) comes first, a null entry means
        // nothing is shown, rather than waiting for another emission.
        userManager.getUser().flatMap { user ->
            Observable.zip(databaseRepository.getDailyTotal(noonMillis, todayTime),
                    databaseRepository.getEntry(noonMillis),
                    { u, e -> Triple(user, u, e) })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .filter { it.third != null }
                .subscribe({
                    val user = it.first
                    val waterIntake = it.second
                    val lastEntry = it.third

                    val list = context.resources.getStringArray(R.array.daily_goal_notifications)
                    val random = Math.floor(Math.random() * list.size).toInt()
                    var notification = list[random]

                    val username = user.name ?: ""
                    val emojiOne = goalEmojis[random][0]
                    val emojiTwo = goalEmojis[random][1]
                    val emojiThree = goalEmojis[random][2]

                    // Subtracting the newest entry recovers the total from before that entry was
                    // logged.
                    val waterIntakeBefore = waterIntake - lastEntry.value
                    val goal = intakeCalculator.getAdjustedCalories(user)

                    // Shows only if before < goal <= now. For example, goal 2.0, total 2.1 and a
                    // last entry of 0.3 give 1.8 before, so it shows. A total of 2.5 gives 2.2
                    // before and is skipped as already reached.
                    if (waterIntake < goal || waterIntakeBefore >= goal) {
                        return@subscribe
                    }

                    notification = notification.replace("_USERNAME_", username, true)
                    notification = notification.replace("_EMOJI_ONE_", emojiOne, true)
                    notification = notification.replace("_EMOJI_TWO_", emojiTwo, true)
                    notification = notification.replace("_EMOJI_THREE_", emojiThree, true)


                    val intent = Intent(context, HomeActivity::class.java)
                    val title = context.resources.getString(R.string.goal_achieved)
                    showNotification(title, notification, goalNotificationId, intent)
                }, {
                    // Failures are logged and nothing is posted.
                    Timber.e(it)
                })
    }

    /**
     * Posts the start-of-day reminder with the full goal, then reschedules the first alarm through
     * AlarmJobScheduler.
     */
    override fun showMorningReminder() {
        // No subscribeOn or observeOn is applied here, so the callback runs on whichever thread
        // getUser emits on. take(1) limits each call to one notification.
        userManager.getUser().take(1).subscribe({ user ->
            val list = context.resources.getStringArray(R.array.morning_reminder_notifications)
            val random = Math.floor(Math.random() * list.size).toInt()

            var notification = list[random]

            val emojiOne = morningEmojis[random][0]
            val emojiTwo = morningEmojis[random][1]
            val emojiThree = morningEmojis[random][2]
            val emojiFour = morningEmojis[random][3]
            val emojiFive = morningEmojis[random][4]

            val username = user.name ?: ""
            // The goal is formatted as liters: two decimals for metric users, whole fluid ounces
            // otherwise.
            val goal = intakeCalculator.getAdjustedCalories(user)
            val drinkAmount: String
            drinkAmount = if (user.metricUnit) {
                String.format(Locale.getDefault(), "%.2f l", goal)
            } else {
                String.format(Locale.getDefault(), "%.0f oz", ConversionUtils.litersToFluidOunces(goal))
            }

            notification = notification.replace("_USERNAME_", username, true)
            notification = notification.replace("_GOAL_", drinkAmount, true)

            notification = notification.replace("_EMOJI_ONE_", emojiOne, true)
            notification = notification.replace("_EMOJI_TWO_", emojiTwo, true)
            notification = notification.replace("_EMOJI_THREE_", emojiThree, true)
            notification = notification.replace("_EMOJI_FOUR_", emojiFour, true)
            notification = notification.replace("_EMOJI_FIVE_", emojiFive, true)

            val intent = Intent(context, HomeActivity::class.java)
            val title = context.resources.getString(R.string.morning_reminder)
            // The notification is posted first. The scheduleFirstAlarm call below is then queued
            // on the main-thread handler to run 2000 ms later.
            showNotification(title, notification, morningNotificationId, intent)

            //reschedule user

            handler.postDelayed({ scheduler.scheduleFirstAlarm(user) }, 2000)


        }
        ) {
            // Errors reading the user are only logged.
            Timber.e(it)
        }
    }


    /**
     * Shared by all three reminder kinds. It makes sure the reminder channel exists on Android O
     * and later, builds an auto-cancelling expanded-text notification and posts it under the given
     * id.
     */
    private fun showNotification(title: String, text: String, id: Int, intent: Intent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26 on. Creation is skipped once the channel is found, so later
        // changes to the name, description or importance below do not reach a channel that already
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(NotificationChannels.reminderChannelId) == null) {
            val name = context.getString(R.string.app_name)
            val channelDescription = context.getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(NotificationChannels.reminderChannelId, name, importance)
            channel.description = channelDescription

            manager.createNotificationChannel(channel)
        }

        // BigTextStyle shows the full message when expanded, while setContentText gives the
        // collapsed text. setAutoCancel removes the notification when it is tapped.
        val notification = NotificationCompat.Builder(context, NotificationChannels.reminderChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.blue_theme_primary))
                .setContentText(text)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text)).build()

        // All three kinds pass the same HomeActivity intent with request code 0, so they reuse one
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes that PendingIntent's extras.
        if (intent != null) {
            val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            notification.contentIntent = pendingIntent
        }
        manager.notify(id, notification)
    }


}
