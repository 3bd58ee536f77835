/*
 * Runs as a scheduled job that, only when AppPrefs reports pushes enabled, posts a notification
 * with one of four random Spanish messages opening MainActivity, then asks AlarmScheduler to
 * schedule the next daily alarm. The job reports itself finished before onStartJob returns.
 */
package com.evnevik.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evnevik.MainActivity
import com.evnevik.R
import com.evnevik.alarm.AlarmScheduler
import com.evnevik.prefs.AppPrefs
import java.util.Random

class NotificationService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        if (AppPrefs.instance.isPushEnabled(this)) {
            val pintent = PendingIntent.getActivity(this, 2, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from Android O on, and the builder below posts to
            // the same "channel-01" id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("channel-01", "Palabras", NotificationManager.IMPORTANCE_LOW)
                channel.enableVibration(false)
                manager.createNotificationChannel(channel)
            }
            // nextInt(4) yields 0 to 3, one index per message; 2 picks the third.
            val rnd = Random().nextInt(4)
            val notification = NotificationCompat.Builder(this, "channel-01")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentText(arrayOf("¡Mira la palabra del día!", "¡Es hora de aprender una nueva palabra!", "¡No te olvides de mirar tu nueva palabra!", "¡Ya está la nueva palabra del día disponible!")[rnd])
                    .setContentIntent(pintent)
                    .build()
            // The fixed id 1 makes each new post replace one still shown.
            manager.notify(1, notification)
            // Rescheduling happens only inside the enabled branch.
            AlarmScheduler.scheduleDailyAlarm(this)
        }
        // Passing false asks for no retry of this job.
        jobFinished(params, false)
        return true
    }

    /**
     * Returning false tells the system not to reschedule a stopped job.
     */
    override fun onStopJob(params: JobParameters): Boolean = false
}
