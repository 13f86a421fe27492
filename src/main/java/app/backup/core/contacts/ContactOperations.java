package app.backup.core.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

import vcard.ContactRecord;
import vcard.property.Email;
import vcard.property.FormattedName;
import vcard.property.PhoneNumberEntry;
import vcard.property.VCardProperty;

/**
 * Writes backup records into the contacts provider.
 */
public class ContactOperations {
    public final Context context;

    public ContactOperations(Context context) {
        this.context = context;
    }

    /**
     * Inserts the record as a new contact in one batch: a raw contact without account, then its
     * name (FN), each phone number and each email with their types.
     */
    public void addContact(ContactRecord record) throws RemoteException, OperationApplicationException {
        // The raw contact insert must stay at index 0 of ops, because every newData row takes its
        // id by back reference to result 0.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // With no account type or name, the raw contact is not tied to any sync account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        FormattedName name = record.getFormattedName();
        // A record without FN gets no name row, only its numbers and emails.
        if (name != null) {
            ops.add(newData(StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name.value)
                    .build());
        }
        for (PhoneNumberEntry phone : record.getPhoneNumbers()) {
            ops.add(withType(newData(Phone.CONTENT_ITEM_TYPE), phone, true)
                    .withValue(Phone.NUMBER, phone.number)
                    .build());
        }
        for (Email email : record.getAll(Email.class)) {
            ops.add(withType(newData(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE), email, false)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.value)
                    .build());
        }
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * A Data insert for the raw contact inserted first in the batch.
     */
    public ContentProviderOperation.Builder newData(String mimeType) {
        // The raw contact id comes from the result of operation 0 in the same batch.
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    /**
     * Sets the provider type whose label (as the backup writes it, e.g. "Mobile"; "cell" for a
     * phone) is one of the property's TYPE values; otherwise the first TYPE value becomes a custom
     * label, and no TYPE at all gives "other". Phone and Email share the TYPE and LABEL columns.
     */
    public ContentProviderOperation.Builder withType(ContentProviderOperation.Builder builder, VCardProperty property, boolean phone) {
        Resources res = context.getResources();
        List<String> types = property.parameters.getTypes();
        for (String type : types) {
            // Tries every built-in type code from 1 up: 1 to TYPE_MMS (20) for a phone, 1 to
            // TYPE_MOBILE (4) for an email.
            for (int t = 1; t <= (phone ? Phone.TYPE_MMS : ContactsContract.CommonDataKinds.Email.TYPE_MOBILE); t++) {
                // getTypeLabel reads the app's resources, so a TYPE only matches a label in the
                // language those resources give.
                CharSequence label = phone ? Phone.getTypeLabel(res, t, null) : ContactsContract.CommonDataKinds.Email.getTypeLabel(res, t, null);
                // TYPE values are tried in order, and the first one that matches wins.
                // TYPE=home,cell gives TYPE_HOME, because "home" is checked first.
                if (label.toString().equalsIgnoreCase(type) || (phone && t == Phone.TYPE_MOBILE && type.equalsIgnoreCase("cell"))) {
                    return builder.withValue(Phone.TYPE, t);
                }
            }
        }
        if (types.isEmpty()) {
            // No TYPE at all gives TYPE_OTHER: 7 for a phone, 3 for an email.
            return builder.withValue(Phone.TYPE, phone ? Phone.TYPE_OTHER : ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        }
        // An unmatched TYPE such as "x-pager2" is stored as TYPE_CUSTOM (0) with "x-pager2" as its
        // label. Only the first TYPE is kept.
        return builder.withValue(Phone.TYPE, Phone.TYPE_CUSTOM).withValue(Phone.LABEL, types.get(0));
    }
}
