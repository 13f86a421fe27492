/*
 * Applies merge to every duplicate: dismisses the dialog, stores "all" and "merge" in the static
 * RestoreSettings fields, then calls resolveDuplicates on the activity.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.restore.RestoreSettings;

/**
 * Listener for merging all duplicate contacts
 */
public class MergeAllClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final Dialog dialog;

    public MergeAllClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RestoreSettings.RESTORE_ONE_BY_ONE = "all";
        // Both fields are written before resolveDuplicates is called, so any read of
        // RestoreSettings during that call sees the new mode.
        RestoreSettings.RESTORE_REPLACE = "merge";
        activity.resolveDuplicates();
    }
}
