/*
 * Closes the dialog given to the constructor on click; the activity argument is accepted, but only
 * the dialog is kept.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

/**
 * Listener for dismissing dialogs
 */
public class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(RestoreContactsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
