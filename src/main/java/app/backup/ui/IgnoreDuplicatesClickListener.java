/*
 * On click, dismisses the dialog and stores "all" and "ignore" in the static RestoreSettings
 * fields; unlike the merge and replace listeners, it does not call resolveDuplicates.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.restore.RestoreSettings;

/**
 * Listener for ignoring duplicates during restore
 */
public class IgnoreDuplicatesClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public IgnoreDuplicatesClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RestoreSettings.RESTORE_ONE_BY_ONE = "all";
        RestoreSettings.RESTORE_REPLACE = "ignore";
    }
}
