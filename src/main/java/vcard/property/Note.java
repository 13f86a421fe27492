package vcard.property;

/**
 * NOTE, a note.
 */
public class Note extends TextProperty {
	public Note(String value) {
		// Line breaks are written as \n escapes while escapeNewlines is on.
		super(value);
	}
}
