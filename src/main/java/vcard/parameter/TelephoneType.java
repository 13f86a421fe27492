package vcard.parameter;

/**
 * The type of a TEL property, e.g. the provider's label "Mobile" or "cell".
 */
public class TelephoneType extends VCardParameter {
	private TelephoneType(String value) {
		super(value);
	}

	public static TelephoneType get(String value) {
		// Returns a new instance on every call; compare the value fields, not references.
		return new TelephoneType(value);
	}
}
