/*
 * Arms one wake-up alarm for the next time the stored push time comes round. The alarm is aimed at
 * AlarmBroadcastReceiver, and nothing is scheduled while push is disabled.
 */
package com.evnevik.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.evnevik.prefs.AppPrefs.instance as AppPrefs
import com.evnevik.service.AlarmBroadcastReceiver
import java.util.Calendar

object AlarmScheduler {

    fun scheduleDailyAlarm(context: Context) {
        if (!AppPrefs.isPushEnabled(context)) {
            return
        }

        // Push hour is stored as "HH:mm"
        val pushHour = AppPrefs.getPushHour(context)
        val currentTime = Calendar.getInstance()
        // The hour comes from characters 0-1 and the minutes from 3-4, so "08:30" gives 8 and 30;
        // a value not in that form makes substring or toInt throw.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(get(Calendar.YEAR), get(Calendar.MONTH),
                get(Calendar.DAY_OF_MONTH), pushHour.substring(0, 2).toInt(), pushHour.substring(3, 5).toInt())
            // On the minute, so a run within the push minute (the notification's own) arms tomorrow.
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Time already passed today: schedule for tomorrow
        if (calendar < currentTime) {
            // Adding one to the day relies on the lenient Calendar rolling over, so 31 January
            // becomes 1 February; seconds stay zero because this set leaves them alone.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) + 1, pushHour.substring(0, 2).toInt(),
                pushHour.substring(3, 5).toInt()
            )
        }

        val alarmIntent = PendingIntent.getBroadcast(context, 0, Intent(context, AlarmBroadcastReceiver::class.java), 0)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling with the same request code 0 and intent first means repeated calls keep a
        // single pending alarm.
        alarmManager.cancel(alarmIntent)
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, alarmIntent)
    }
}
