package vcard.property;

/**
 * FN, the formatted name.
 */
public class FormattedName extends TextProperty {
	public FormattedName(String value) {
		// A null or empty name means VCardWriter leaves the FN line out.
		super(value);
	}
}
