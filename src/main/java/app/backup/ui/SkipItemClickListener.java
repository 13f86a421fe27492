/*
 * Skips the current duplicate: closes the dialog, drops the head of duplicateMatches without
 * touching any contact, and asks the activity to resolve the rest.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

/**
 * Listener for skipping items during restore
 */
public class SkipItemClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final Dialog dialog;

    public SkipItemClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Throws IndexOutOfBoundsException if the list is already empty.
        activity.duplicateMatches.remove(0);
        activity.resolveDuplicates();
    }
}
