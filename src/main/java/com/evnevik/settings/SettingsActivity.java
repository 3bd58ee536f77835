/*
 * Settings screen for the daily push: a label shows the push time, a 24-hour TimePickerDialog
 * picks a new one, and a switch turns push on or off. The shared Calendar cal and timeSetListener
 * tie the flow together: tapping the label or switching push on opens the picker. onTimeSet then
 * formats the choice, stores it in AppPrefs, shows it and schedules the daily alarm. cal starts at
 * the current time, so the picker opens there until a time is picked on this screen.
 */
package com.evnevik.settings;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnevik.R;
import com.evnevik.alarm.AlarmScheduler;
import com.evnevik.prefs.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class SettingsActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow is routed through onBackPressed so it leaves the screen like the
        // back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.action_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        Switch push = (Switch) findViewById(R.id.push);
        // Shared by both listeners: it holds the last picked hour and minute so the picker reopens
        // at them; the stored hour is never read into it.
        final Calendar cal = Calendar.getInstance();
        final TextView txtPushHour = (TextView) findViewById(R.id.push_hour);
        // Without a stored hour the default time is shown
        if (AppPrefs.instance.getPushHour(this).length() == 0) {
            String string = getString(R.string.push_time);
            // The default "09:00" has the same HH:mm form that onTimeSet stores, so both branches
            // fill the push_time placeholder alike.
            String format = String.format(string, "09:00");
            txtPushHour.setText(format);
        } else {
            String string = getString(R.string.push_time);
            String format = String.format(string, AppPrefs.instance.getPushHour(this));
            txtPushHour.setText(format);
        }
        final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                String string = SettingsActivity.this.getString(R.string.push_time);
                // HH:mm gives a zero-padded 24-hour time, e.g. hour 7 and minute 5 become "07:05";
                // this exact string is both shown and saved.
                String pushHour = new SimpleDateFormat("HH:mm").format(cal.getTime());
                String format = String.format(string, pushHour);
                txtPushHour.setText(format);
                AppPrefs.instance.setPushHour(SettingsActivity.this, pushHour);
                // This brings the label back after turning push off hid it.
                txtPushHour.setVisibility(View.VISIBLE);
                AlarmScheduler.INSTANCE.scheduleDailyAlarm(SettingsActivity.this);
            }
        };
        txtPushHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(SettingsActivity.this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
            }
        });
        // The state is restored before the listener is attached, so restoring it neither saves the
        // flag again nor opens the picker.
        push.setChecked(AppPrefs.instance.isPushEnabled(this));
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is saved right away, so it stays enabled even if the picker opened next
                // is cancelled without a time.
                AppPrefs.instance.setPushEnabled(SettingsActivity.this, isChecked);
                if (isChecked) {
                    new TimePickerDialog(SettingsActivity.this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
                } else {
                    txtPushHour.setVisibility(View.GONE);
                }
            }
        });
    }
}
