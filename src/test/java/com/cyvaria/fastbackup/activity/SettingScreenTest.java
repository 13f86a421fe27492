/*
 * Tests the settings screen. The email entry is checked, and only a valid address is saved to
 * preferences. The reminder toggle schedules a daily alarm whose intent starts
 * ContactBackupService and cancels it again when switched off. Both settings are shown again when
 * the screen is reopened. Finally the alarm's intent is run to check that the service posts a
 * notification leading to HomeActivity.
 */
package com.cyvaria.fastbackup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import app.prefs.PreferenceReader;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    static SettingScreen openSettings(HomeActivity home) {
        // AppStart.current is reset to home first, so the tap finds the settings button even after
        // an earlier settings screen has finished.
        AppStart.current = home;
        return (SettingScreen) AppStart.tap("setting_btn");
    }

    static void enterEmail(String text) {
        AppStart.tap("txt_email");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.follow();
    }

    @Test
    public void settingsKeepEmailAndReminderAndTheReminderPostsItsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity home = AppStart.launch(true);
        SettingScreen settings = openSettings(home);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        enterEmail("not an address");
        // An invalid address is rejected with a toast and nothing is stored, so the preference is
        // still empty.
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceReader.getPreference(app, "email"));
        enterEmail("me@mail.example");
        assertEquals("me@mail.example", settings.emailView.getText().toString());
        assertEquals("me@mail.example", PreferenceReader.getPreference(app, "email"));

        AppStart.tap("toggleNotification");
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
        // The alarm's saved intent is kept so the reminder service can be started with it at the
        // end of the test.
        Intent service = shadowOf(reminder.operation).getSavedIntent();
        assertEquals(ContactBackupService.class.getName(), service.getComponent().getClassName());

        AppStart.tap("iv_back");
        assertTrue(settings.isFinishing());
        settings = openSettings(home);
        assertTrue(settings.notificationToggle.isChecked());
        assertEquals("me@mail.example", settings.emailView.getText().toString());
        // Switching the reminder off cancels its alarm, and the settings screen opened next shows
        // the toggle unchecked.
        AppStart.tap("toggleNotification");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(openSettings(home).notificationToggle.isChecked());

        // The alarm's intent starts the reminder service, which posts its notification.
        Robolectric.buildService(ContactBackupService.class, service).create().startCommand(0, 1);
        // The reminder is looked up as notification id 1.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Don't let your contacts get lost", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
