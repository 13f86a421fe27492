/*
 * Finishes the BackupActivity given to the constructor whenever the view it is attached to is
 * clicked.
 */
package app.backup.ui;

import android.view.View;

import com.cyvaria.fastbackup.activity.BackupActivity;

/**
 * Listener for closing the activity
 */
public class CloseActivityListener implements View.OnClickListener {

    public final BackupActivity activity;

    public CloseActivityListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
