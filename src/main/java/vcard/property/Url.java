package vcard.property;

/**
 * URL, a website.
 */
public class Url extends TextProperty {
	public Url(String value) {
		// The URL is not checked; it is written as given, after escaping.
		super(value);
	}
}
