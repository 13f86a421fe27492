/*
 * Handles clicks on the settings screen's notification toggle. It reads the toggle's checked state
 * after the click and records it as 1 or 0 in the app's private shared preferences. It then either
 * schedules a repeating wake-up alarm that starts ContactBackupService once a day, the first one a
 * day from now, or cancels that alarm.
 */
package app.backup.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyvaria.fastbackup.activity.ContactBackupService;
import com.cyvaria.fastbackup.activity.SettingScreen;

/**
 * Keeps the notification toggle where SettingScreen reads it, and schedules or cancels the daily
 * backup reminder.
 */
public class NotificationClickListener implements View.OnClickListener {

    public final SettingScreen activity;

    public NotificationClickListener(SettingScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean enabled = activity.notificationToggle.isChecked();
        Context context = activity.getApplicationContext();
        context.getSharedPreferences("sareesuit_shared_prefs", Context.MODE_PRIVATE).edit()
                .putInt(null, enabled ? 1 : 0).apply();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built the same way in both branches (request code 0, same service intent), so the
        // PendingIntent cancelled matches the one scheduled earlier.
        PendingIntent reminder = PendingIntent.getService(context, 0,
                new Intent(context, ContactBackupService.class), PendingIntent.FLAG_IMMUTABLE);
        if (enabled) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, reminder);
        } else {
            alarmManager.cancel(reminder);
        }
    }
}
