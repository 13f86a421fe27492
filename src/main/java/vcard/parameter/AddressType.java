package vcard.parameter;

/**
 * The type of an ADR property.
 */
public class AddressType extends VCardParameter {
	private AddressType(String value) {
		super(value);
	}

	public static AddressType get(String value) {
		// Returns a new instance on every call; compare the value fields, not references.
		return new AddressType(value);
	}
}
