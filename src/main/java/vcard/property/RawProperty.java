package vcard.property;

import java.util.Collections;
import java.util.List;

/**
 * A property kept as written: its name, and its value text still escaped.
 */
public class RawProperty extends VCardProperty {
	public final String name;
	public final String value;

	/**
	 * value is the text after the first unquoted colon, escapes untouched, and is written back
	 * without escaping.
	 */
	public RawProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public List<String> getValues() {
		return Collections.singletonList(value);
	}
}
