package vcard.parameter;

/**
 * A parameter value, such as a TYPE value.
 */
public class VCardParameter {
	public final String value;

	/**
	 * equals is not overridden, so two parameters holding the same value are unequal.
	 */
	public VCardParameter(String value) {
		this.value = value;
	}
}
