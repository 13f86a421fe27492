package vcard;

import vcard.parameter.EmailType;
import vcard.parameter.TelephoneType;
import vcard.parameter.VCardParameter;
import vcard.property.Email;
import vcard.property.FormattedName;
import vcard.property.PhoneNumberEntry;
import vcard.property.RawProperty;
import vcard.property.VCardProperty;
import vcard.util.ListMultimap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Represents a contact whose properties are stored by property class.
 * </p>
 */
public class ContactRecord implements Iterable<VCardProperty> {
	/**
	 * New records start at 3.0; the writer also falls back to 3.0 when this is null.
	 */
	public VCardVersion version = VCardVersion.V3_0;

	/**
	 * Properties are grouped by runtime class, each class keeping its own insertion order.
	 */
	public final ListMultimap<Class<? extends VCardProperty>, VCardProperty> properties = new ListMultimap<Class<? extends VCardProperty>, VCardProperty>();


	public ContactRecord() {
	}

	public Email addEmail(String value, EmailType... parameters) {
		Email property = new Email(value);
		for (VCardParameter param : parameters) {
			// Only each type's value string is kept, as a TYPE parameter.
			property.parameters.addType(param.value);
		}
		properties.getList(Email.class, true).add(property);
		return property;
	}
	/**
	 * Searches only RawProperty entries, matching the name without regard to case; returns the
	 * first match or null.
	 */
	public RawProperty findRawProperty(String name) {
		for (RawProperty prop : getAll(RawProperty.class)) {
			if (prop.name.equalsIgnoreCase(name)) {
				return prop;
			}
		}
		return null;
	}

	public void add(VCardProperty property) {
		// Keyed by the exact runtime class, so getAll for a parent class does not return subclass
		// instances.
		properties.put(property.getClass(), property);
	}

	/**
	 * Gets this ContactRecord's formatted name (FN) property.
	 * @return the FN property, or null if there is none
	 */
	public FormattedName getFormattedName() {
		return FormattedName.class.cast(properties.first(FormattedName.class));
	}

	/**
	 * Adds a phone number.
	 * @param number the phone number (e.g. "(888) 888-8888")
	 * @param types the phone types
	 * @return the entry object
	 */
	public PhoneNumberEntry addPhoneNumber(String number, TelephoneType... types) {
		PhoneNumberEntry entry = new PhoneNumberEntry(number);
		for (VCardParameter type : types) {
			entry.parameters.addType(type.value);
		}
		properties.getList(PhoneNumberEntry.class, true).add(entry);
		return entry;
	}

	/**
	 * Gets all phone number entries.
	 * @return a new list with all phone number entries
	 */
	public List<PhoneNumberEntry> getPhoneNumbers() {
		return getAll(PhoneNumberEntry.class);
	}

	/**
	 * <p>
	 * Gets all properties that match a specific type.
	 * </p>
	 * @param <T> the class type
	 * @param clazz the type
	 * @return a list of properties that match the type, or an empty list if
	 * none were found
	 */
	@SuppressWarnings("unchecked")
	public <T extends VCardProperty> List<T> getAll(Class<T> clazz) {
		// Builds a fresh list, so callers may change it without affecting the record.
		List<VCardProperty> all = properties.getList(clazz, false);
		List<T> compatible = new ArrayList<T>(all.size());
		for (VCardProperty prop : all) {
			compatible.add(clazz.cast(prop));
		}
		return compatible;
	}

	/**
	 * <p>
	 * Gets all of the properties of this ContactRecord object.
	 * </p>
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * 
	 * <pre class="brush:java">
	 * ContactRecord vcard = ...
	 * for (VCardProperty prop : vcard) {
	 *   System.out.println(prop);
	 * }
	 * </pre>
	 * @return an iterator over all the properties
	 */
	@Override
	public Iterator<VCardProperty> iterator() {
		// A snapshot grouped by class in map order; removing through this iterator leaves the
		// record unchanged.
		List<VCardProperty> all = new ArrayList<VCardProperty>();
		for (List<VCardProperty> values : properties.map.values()) {
			all.addAll(values);
		}
		return all.iterator();
	}
}
