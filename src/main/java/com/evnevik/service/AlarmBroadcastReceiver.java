/*
 * Turns the alarm broadcast into a JobScheduler job for NotificationService, so the notification
 * work runs in a job rather than inside the receiver's short onReceive.
 */
package com.evnevik.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm set by AlarmScheduler and hands it on to NotificationService, which
 * shows the word notification and sets the next alarm.
 */
public final class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps no state of its own; each broadcast builds the same job description from scratch.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Run as soon as possible; the same job id replaces a job that has not run yet.
        jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, NotificationService.class))
                .setOverrideDeadline(0)
                .build());
    }
}
