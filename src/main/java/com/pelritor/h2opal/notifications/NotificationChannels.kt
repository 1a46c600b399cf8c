package com.pelritor.h2opal.notifications

interface NotificationChannels {

    fun showDailyReminder()

    fun showGoalAchievedNotification()

    fun showMorningReminder()

    /**
     * Android keys a channel's user settings by its ID, so changing an ID creates a separate
     * channel.
     */
    companion object {

        /** Notification channel ID for notification that reminds user to drink */
        val reminderChannelId = "h2o_channel_reminders_2"

        /** Notification channel ID for background notification */
        val backgroundChannelId = "h2o_channel_background_4"
    }
}
