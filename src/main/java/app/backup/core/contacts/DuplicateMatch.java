package app.backup.core.contacts;

import vcard.ContactRecord;

/**
 * A backup record whose name matches an existing contact (id) but whose first number does not.
 */
public class DuplicateMatch {
    public ContactRecord record;
    /**
     * The existing contact whose name matched the backup record.
     */
    public int id;
    public String name;
    public String number;
}
