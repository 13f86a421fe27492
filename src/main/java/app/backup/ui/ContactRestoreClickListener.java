/*
 * Settles one duplicate during restore by replacing the existing contact, then closes its dialog
 * and moves on to the next queued match.
 */
package app.backup.ui;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.backup.core.contacts.ContactInserter;

/**
 * Listener for contact restore operation
 */
public class ContactRestoreClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final String nameKey;
    public final String valueKey;
    public final int index;
    public final Dialog dialog;

    public ContactRestoreClickListener(RestoreContactsActivity activity, String nameKey,
                                        String valueKey, int index, Dialog dialog) {
        this.activity = activity;
        this.nameKey = nameKey;
        this.valueKey = valueKey;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // index is passed as its decimal string, so 3 becomes "3".
        ContactInserter.replaceContact(activity.context, nameKey, valueKey, String.valueOf(index));
        dialog.dismiss();
        // The handled match must be the head of duplicateMatches; on an empty list, remove(0)
        // throws IndexOutOfBoundsException.
        activity.duplicateMatches.remove(0);
        activity.resolveDuplicates();
    }
}
