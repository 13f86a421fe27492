package app.backup.core.contacts;

import vcard.io.scribe.ScribeIndex;

/**
 * The property index the restore screens give their vCard readers.
 */
public class ContactSelector extends ScribeIndex {
}
