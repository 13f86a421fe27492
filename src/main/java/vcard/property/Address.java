package vcard.property;

import vcard.parameter.AddressType;

import java.util.Arrays;
import java.util.List;

/**
 * ADR, a postal address.
 */
public class Address extends VCardProperty {
	public String poBox, street, locality, region, postalCode, country;

	public void addType(AddressType type) {
		parameters.addType(type.value);
	}

	/**
	 * The seven ADR components; the extended address is always empty.
	 */
	@Override
	public List<String> getValues() {
		// Order is fixed by ADR: PO box, extended, street, locality, region, postal code, country.
		// Null fields become empty components.
		return Arrays.asList(poBox, null, street, locality, region, postalCode, country);
	}
}
