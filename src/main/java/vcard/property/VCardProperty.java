package vcard.property;

import vcard.parameter.VCardParameters;

import java.util.List;

/**
 * A vCard property: an optional group, parameters, and a value.
 */
public abstract class VCardProperty {
	public String group;
	/**
	 * Each property starts with its own empty parameters. VCardReader replaces them with the
	 * parsed ones.
	 */
	public VCardParameters parameters = new VCardParameters();

	/**
	 * Gets the value, unescaped, one item per component (several for ADR and ORG). A property
	 * whose items are all null or empty has no value and is not written.
	 */
	public abstract List<String> getValues();
}
