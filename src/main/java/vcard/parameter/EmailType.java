package vcard.parameter;

/**
 * The type of an EMAIL property.
 */
public class EmailType extends VCardParameter {
	private EmailType(String value) {
		super(value);
	}

	public static EmailType get(String value) {
		// Returns a new instance on every call; compare the value fields, not references.
		return new EmailType(value);
	}
}
