/*
 * Switches duplicate handling to replace, one at a time: dismisses the dialog, stores "oneByOne"
 * and "replace" in the static RestoreSettings fields, then calls resolveDuplicates.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.restore.RestoreSettings;

/**
 * Listener for replacing duplicate contacts one by one
 */
public class ReplaceOneByOneClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final Dialog dialog;

    public ReplaceOneByOneClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RestoreSettings.RESTORE_ONE_BY_ONE = "oneByOne";
        RestoreSettings.RESTORE_REPLACE = "replace";
        // Both fields are set before this call, so any read of RestoreSettings during it sees the
        // one-by-one mode.
        activity.resolveDuplicates();
    }
}
