package app.backup.ui;

import android.app.Dialog;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.view.View;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import vcard.ContactRecord;

/**
 * Listener for confirm restore operation
 */
public class RestoreConfirmClickListener implements View.OnClickListener {

    public final RestoreContactsActivity activity;
    public final ContactRecord item;
    public final Dialog dialog;

    public RestoreConfirmClickListener(RestoreContactsActivity activity, ContactRecord item, Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }

    /**
     * On RemoteException or OperationApplicationException the match stays queued and its dialog
     * stays open, so the user can try again or skip it.
     */
    @Override
    public void onClick(View v) {
        try {
            activity.contactOperations.addContact(item);
            // The applied item is taken as the first match; removal advances to the next one.
            activity.duplicateMatches.remove(0);
            activity.resolveDuplicates();
            dialog.dismiss();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
