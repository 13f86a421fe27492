package vcard.property;

import java.util.ArrayList;
import java.util.List;

/**
 * ORG, an organization name followed by its units.
 */
public class Organization extends VCardProperty {
	/**
	 * The name comes first, then the units, joined with ";". An empty list is not written.
	 */
	public final List<String> values = new ArrayList<String>();

	@Override
	public List<String> getValues() {
		return values;
	}
}
