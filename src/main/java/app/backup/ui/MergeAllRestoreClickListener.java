/*
 * Dismisses the dialog, then sets the shared static RestoreSettings to "all" and "merge" before
 * asking the activity to resolve its duplicates.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.restore.RestoreSettings;

/**
 * Listener for merging all during restore
 */
public class MergeAllRestoreClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final Dialog dialog;

    public MergeAllRestoreClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RestoreSettings.RESTORE_ONE_BY_ONE = "all";
        // Because the fields are static, this mode stays in place for every later reader until
        // another listener overwrites it.
        RestoreSettings.RESTORE_REPLACE = "merge";
        activity.resolveDuplicates();
    }
}
