package app.backup.core.contacts;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract.RawContacts;

import vcard.ContactRecord;
import vcard.property.FormattedName;

/**
 * Replaces an existing contact by a backup's name and number.
 */
public class ContactInserter {

    /**
     * Deletes the raw contacts of contact id, then inserts name and number as a new contact.
     */
    public static void replaceContact(Context context, String name, String number, String id) {
        // Every raw contact joined into this contact is deleted before the new one is inserted. If
        // the insert then fails, the deletion stays.
        context.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + " = ?", new String[]{id});
        ContactRecord record = new ContactRecord();
        record.add(new FormattedName(name));
        record.addPhoneNumber(number);
        try {
            new ContactOperations(context).addContact(record);
        } catch (RemoteException | OperationApplicationException e) {
            // A failed insert is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
