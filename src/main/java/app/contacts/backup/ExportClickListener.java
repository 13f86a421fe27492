/*
 * Handles an export button inside a dialog. It closes the dialog and, if storage permission is
 * granted, gathers the selected contacts and starts a VcfExportTask that writes them to a vCard
 * file.
 */
package app.contacts.backup;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.fastbackup.contacts.ContactListActivity;

import java.util.ArrayList;

public class ExportClickListener implements View.OnClickListener {
    public final ContactListActivity activity;
    public final Dialog dialog;

    public ExportClickListener(ContactListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.checkStoragePermission()) {
            ArrayList<ContactItem> selectedContacts = new ArrayList<>();
            // Scans allContacts, so every selected contact is included, not only those in
            // filteredContacts.
            for (int i = 0; i < activity.allContacts.size(); i++) {
                ContactItem currentContact = activity.allContacts.get(i);
                if (currentContact.selected) {
                    selectedContacts.add(currentContact);
                }
            }
            try {
                new VcfExportTask(activity, selectedContacts).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
