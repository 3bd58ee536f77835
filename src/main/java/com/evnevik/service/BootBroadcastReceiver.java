/*
 * Calls AlarmScheduler to schedule the daily alarm once the system reports boot completed; any
 * other action is ignored, and so is a null one, since equals is called on the constant.
 */
package com.evnevik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnevik.alarm.AlarmScheduler;

public final class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            AlarmScheduler.INSTANCE.scheduleDailyAlarm(context);
        }
    }
}
