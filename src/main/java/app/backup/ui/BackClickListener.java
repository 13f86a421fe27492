/*
 * Click handler that finishes the SettingScreen it was constructed with, closing that screen.
 */
package app.backup.ui;

import android.view.View;

import com.cyvaria.fastbackup.activity.SettingScreen;

/**
 * Closes the settings screen.
 */
public class BackClickListener implements View.OnClickListener {

    public final SettingScreen activity;

    public BackClickListener(SettingScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
