package vcard.property;

/**
 * RELATED, a related person as text; its relation is a TYPE parameter.
 */
public class Related extends TextProperty {
	public Related() {
		// Starts without a value, so the property is not written until value is set.
		super(null);
	}
}
