package vcard.property;

import java.util.Collections;
import java.util.List;

/**
 * A property whose value is one text.
 */
public abstract class TextProperty extends VCardProperty {
	public String value;

	public TextProperty(String value) {
		// A null or empty value makes VCardWriter skip the property.
		this.value = value;
	}

	@Override
	public List<String> getValues() {
		return Collections.singletonList(value);
	}
}
