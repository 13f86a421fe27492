/*
 * Holds one TEL number and gives it as the property's only value.
 */
package vcard.property;

import java.util.Collections;
import java.util.List;

/**
 * TEL, a phone number.
 */
public class PhoneNumberEntry extends VCardProperty {
	public String number;

	public PhoneNumberEntry(String number) {
		this.number = number;
	}

	@Override
	public List<String> getValues() {
		// A null or empty number means the property is not written.
		return Collections.singletonList(number);
	}
}
