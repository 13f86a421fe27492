package vcard.parameter;

import vcard.util.ListMultimap;

import java.util.List;

/**
 * A property's parameters: values by upper-case parameter name.
 */
public class VCardParameters extends ListMultimap<String, String> {
	public void addType(String type) {
		// Adds to any existing TYPE values, so the same type can appear twice.
		put("TYPE", type);
	}

	public List<String> getTypes() {
		// A missing TYPE gives a new empty list, and adding to it adds no parameter.
		return getList("TYPE", false);
	}
}
