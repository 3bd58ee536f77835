/*
 * Tests the daily reminder path. The settings screen must store the switch and a picked time and
 * arm the alarm. The alarm's broadcast must become a NotificationService job that posts the word
 * notification and re-arms, the alarm must be re-armed after boot, and the next trigger time must
 * be chosen correctly. Every test first calls noon(), which shifts the default time zone so the
 * local clock reads 12:00, making "later today" and "tomorrow" fixed cases whatever the real time.
 * assertAlarm compares whole minutes only, because its Calendar keeps the current seconds.
 */
package com.evnevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.evnevik.alarm.AlarmScheduler;
import com.evnevik.prefs.AppPrefs;
import com.evnevik.service.AlarmBroadcastReceiver;
import com.evnevik.service.BootBroadcastReceiver;
import com.evnevik.service.NotificationService;
import com.evnevik.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ReminderTest extends AppTestBase {
    /**
     * Every call on this shared accessor takes app as its context.
     */
    private final AppPrefs prefs = AppPrefs.instance;

    /** Switch on/off is stored; a time picked after switching on or tapping the hour is stored, shown and armed. */
    @Test
    public void settingsStoreSwitchAndPickedTimeAndArmAlarm() {
        noon();
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        Switch push = a.findViewById(R.id.push);
        TextView hour = a.findViewById(R.id.push_hour);
        // Default state: the reminder is on at 09:00.
        assertTrue(push.isChecked());
        assertEquals(a.getString(R.string.push_time, "09:00"), hour.getText().toString());
        // Switching off hides the hour and opens no picker.
        push.performClick();
        assertFalse(prefs.isPushEnabled(app));
        assertEquals(View.GONE, hour.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // Switching back on opens the time picker, which pick() answers.
        push.performClick();
        assertTrue(prefs.isPushEnabled(app));
        pick(19, 5);
        assertEquals(a.getString(R.string.push_time, "19:05"), hour.getText().toString());
        assertEquals(View.VISIBLE, hour.getVisibility());
        // With local time at 12:00, 19:05 is still ahead, so the alarm is set for today.
        assertAlarm(0, 19, 5);
        // Tapping the hour opens the picker again.
        hour.performClick();
        pick(20, 30);
        assertEquals("20:30", prefs.getPushHour(app));
        assertAlarm(0, 20, 30);
        // Each new time replaced the previous alarm, so only one remains scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    /** The alarm's broadcast schedules the job; the job posts the word notification and re-arms, unless the reminder is off. */
    @Test
    public void alarmRunsJobThatNotifiesAndReArmsOnlyWhileOn() throws Exception {
        noon();
        AlarmScheduler.INSTANCE.scheduleDailyAlarm(app);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Runs the whole chain twice, first with the reminder on and then off.
        // getNextScheduledAlarm removes the alarm it returns, so the second pass fires the alarm
        // that the first pass's job re-armed.
        for (boolean on : new boolean[] {true, false}) {
            prefs.setPushEnabled(app, on);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // The saved intent must resolve through the manifest to the receiver, not merely name
            // its class.
            assertEquals(AlarmBroadcastReceiver.class.getName(),
                    app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name);
            // send() delivers the broadcast, and idling the main looper runs onReceive, which
            // schedules the job.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            JobInfo job = jobs.getAllPendingJobs().get(0);
            assertEquals(NotificationService.class.getName(), job.getService().getClassName());
            // JobScheduler only binds job services that are guarded by BIND_JOB_SERVICE.
            assertEquals("android.permission.BIND_JOB_SERVICE",
                    app.getPackageManager().getServiceInfo(job.getService(), 0).permission);
            // Pending jobs are cleared so that the next pass's get(0) finds the new job. The job
            // itself is run by hand on a newly created service.
            jobs.cancelAll();
            NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
            // JobParameters has no public constructor, so a shadow-made instance gets its jobId
            // set by reflection.
            JobParameters params = Shadow.newInstanceOf(JobParameters.class);
            ReflectionHelpers.setField(params, "jobId", job.getId());
            service.onStartJob(params);
            // Notification id 1 is read back; it is null when nothing was posted.
            Notification n = shadowOf(nm).getNotification(1);
            if (on) {
                assertEquals("channel-01", n.getChannelId());
                assertNotNull(nm.getNotificationChannel("channel-01"));
                assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("palabra"));
                assertEquals(MainActivity.class.getName(),
                        shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
                assertTrue(shadowOf(service).getIsJobFinished());
                // With local time at noon, the default 09:00 has passed, so the re-armed alarm is
                // tomorrow at 09:00.
                assertAlarm(1, 9, 0);
                // Cleared so that the off pass's null check is not satisfied by this notification.
                nm.cancelAll();
            } else {
                assertNull(n);
                assertNull(alarms().peekNextScheduledAlarm());
            }
        }
    }

    /** BOOT_COMPLETED, delivered through the manifest, re-arms the alarm; other actions do not. */
    @Test
    public void bootCompletedReArmsAlarm() throws Exception {
        noon();
        // Without the RECEIVE_BOOT_COMPLETED permission in the manifest, the boot broadcast is
        // never delivered.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(BootBroadcastReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        // An intent without an action and a locked-boot intent, both aimed straight at the
        // receiver, must arm nothing, so the receiver checks the action itself.
        app.sendBroadcast(new Intent(app, BootBroadcastReceiver.class));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setClass(app, BootBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms().peekNextScheduledAlarm());
        // A BOOT_COMPLETED broadcast resolved through the manifest arms tomorrow's 09:00 alarm.
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertAlarm(1, 9, 0);
    }

    /** Next push hour, on the minute: later today, tomorrow once passed or within its minute, and 31 January after the hour gives 1 February. */
    @Test
    @Config(instrumentedPackages = "com.evnevik.alarm")
    public void dailyAlarmIsTheNextPushHour() {
        noon();
        // The clock is set to noon on the last day of a month. 09:00 has passed, so the alarm must
        // roll over to 09:00 on the first of the next month, which checks the day step across a
        // month boundary.
        Calendar jan31 = Calendar.getInstance();
        jan31.set(2020, Calendar.JANUARY, 31, 12, 0);
        SystemClock.setCurrentTimeMillis(jan31.getTimeInMillis());
        AlarmScheduler.INSTANCE.scheduleDailyAlarm(app);
        jan31.set(2020, Calendar.FEBRUARY, 1, 9, 0);
        assertEquals(jan31.getTimeInMillis() / 60000, alarms().getNextScheduledAlarm().triggerAtTime / 60000);

        // Puts the clock back to real time for the remaining cases.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        prefs.setPushHour(app, "19:05");
        AlarmScheduler.INSTANCE.scheduleDailyAlarm(app);
        assertAlarm(0, 19, 5);
        // 11:59 has already passed at 12:00, so the alarm is tomorrow.
        prefs.setPushHour(app, "11:59");
        AlarmScheduler.INSTANCE.scheduleDailyAlarm(app);
        assertAlarm(1, 11, 59);
        // 12:00 is the current minute and counts as passed, so the alarm is also tomorrow.
        prefs.setPushHour(app, "12:00");
        AlarmScheduler.INSTANCE.scheduleDailyAlarm(app);
        assertAlarm(1, 12, 0);
        // The trigger time falls exactly on the minute, with zero seconds and milliseconds.
        assertEquals(0, alarms().peekNextScheduledAlarm().triggerAtTime % 60000);
    }

    /** Fixes the time zone so that the local time now is 12:00, whatever the real time. */
    private static void noon() {
        // Minutes since midnight UTC of the real time, from 0 to 1439.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // An offset of 720 minus that many minutes puts local time at minute 720, which is 12:00.
        // For example, at 15:30 UTC the minute is 930, the offset is -210 minutes, and local time
        // is 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (720 - minute) * 60000, "Noon"));
    }

    /**
     * Sets the picker and confirms it as a tap on OK would, then forgets the dialog so the next
     * getLatestDialog sees only a new one.
     */
    private void pick(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * days counts from today in the fixed zone; only the minute is compared, because the Calendar
     * keeps the current seconds.
     */
    private void assertAlarm(int days, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        assertEquals(at.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // RTC_WAKEUP means a wall-clock time that wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
