package vcard.parameter;

/**
 * The type of a RELATED property.
 */
public class RelatedType extends VCardParameter {
	private RelatedType(String value) {
		super(value);
	}

	public static RelatedType get(String value) {
		// Returns a new instance on every call; compare the value fields, not references.
		return new RelatedType(value);
	}
}
