package vcard.property;

/**
 * BDAY, the birthday (as text).
 */
public class Birthday extends TextProperty {
	public Birthday(String value) {
		// The text is written as given, after escaping; no date format is checked.
		super(value);
	}
}
