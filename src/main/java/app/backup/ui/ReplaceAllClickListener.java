/*
 * Applies replace to every duplicate: dismisses the dialog, stores "all" and "replace" in the
 * static RestoreSettings fields, then calls resolveDuplicates on the activity.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.restore.RestoreSettings;

/**
 * Listener for replacing all duplicate contacts
 */
public class ReplaceAllClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final Dialog dialog;

    public ReplaceAllClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RestoreSettings.RESTORE_ONE_BY_ONE = "all";
        RestoreSettings.RESTORE_REPLACE = "replace";
        // The settings are written first, so any read of RestoreSettings inside resolveDuplicates
        // sees replace mode.
        activity.resolveDuplicates();
    }
}
