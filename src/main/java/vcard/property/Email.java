package vcard.property;

/**
 * EMAIL, an email address.
 */
public class Email extends TextProperty {
	public Email(String value) {
		// The address is not checked; it is written as given, after escaping.
		super(value);
	}
}
