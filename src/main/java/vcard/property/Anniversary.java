package vcard.property;

/**
 * ANNIVERSARY, the anniversary (as text).
 */
public class Anniversary extends TextProperty {
	public Anniversary(String value) {
		// The text is written as given, after escaping; no date format is checked.
		super(value);
	}
}
