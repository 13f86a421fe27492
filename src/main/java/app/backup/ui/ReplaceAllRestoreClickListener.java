/*
 * Closes the dialog, sets the shared static RestoreSettings to "all" and "replace", then asks the
 * activity to resolve its queued duplicates.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.restore.RestoreSettings;

/**
 * Listener for replacing all during restore
 */
public class ReplaceAllRestoreClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final Dialog dialog;

    public ReplaceAllRestoreClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RestoreSettings.RESTORE_ONE_BY_ONE = "all";
        RestoreSettings.RESTORE_REPLACE = "replace";
        // The static fields keep this mode for all later readers until another listener overwrites
        // them.
        activity.resolveDuplicates();
    }
}
