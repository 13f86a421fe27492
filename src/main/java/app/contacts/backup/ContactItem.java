/*
 * Holds one contact for the list, with a mutable selected flag that row clicks toggle and the
 * export reads.
 */
package app.contacts.backup;

public class ContactItem {
    public String displayName;
    public String lookupKey;
    public String contactId;
    public boolean selected = false;

    public ContactItem(String displayName, String lookupKey, String contactId) {
        this.displayName = displayName;
        this.lookupKey = lookupKey;
        this.contactId = contactId;
    }
}
