package vcard.io.scribe;

import vcard.property.Address;
import vcard.property.Anniversary;
import vcard.property.Birthday;
import vcard.property.Email;
import vcard.property.FormattedName;
import vcard.property.Impp;
import vcard.property.Note;
import vcard.property.Organization;
import vcard.property.PhoneNumberEntry;
import vcard.property.Photo;
import vcard.property.Related;
import vcard.property.Url;
import vcard.property.VCardProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps vCard property names to property classes and back.
 */
public class ScribeIndex {
	/**
	 * Property classes by upper-case property name.
	 */
	public final Map<String, Class<? extends VCardProperty>> classes = new LinkedHashMap<String, Class<? extends VCardProperty>>();

	/**
	 * Keys must be upper case, because getPropertyClass upper-cases the name it looks up. Each
	 * class appears once, so getPropertyName's reverse lookup finds one name.
	 */
	public ScribeIndex() {
		classes.put("FN", FormattedName.class);
		classes.put("TEL", PhoneNumberEntry.class);
		classes.put("EMAIL", Email.class);
		classes.put("PHOTO", Photo.class);
		classes.put("IMPP", Impp.class);
		classes.put("ADR", Address.class);
		classes.put("NOTE", Note.class);
		classes.put("URL", Url.class);
		classes.put("BDAY", Birthday.class);
		classes.put("ANNIVERSARY", Anniversary.class);
		classes.put("RELATED", Related.class);
		classes.put("ORG", Organization.class);
	}

	/**
	 * @return the class of a property name (any case), or null if it is not known
	 */
	public Class<? extends VCardProperty> getPropertyClass(String name) {
		// A null name throws NullPointerException.
		return classes.get(name.toUpperCase());
	}

	/**
	 * @return the property name of a class, or null if it is not known
	 */
	public String getPropertyName(Class<? extends VCardProperty> clazz) {
		for (Map.Entry<String, Class<? extends VCardProperty>> entry : classes.entrySet()) {
			// Classes are matched by identity, so a subclass of a listed class gives null.
			// VCardWriter then leaves that property out.
			if (entry.getValue() == clazz) {
				return entry.getKey();
			}
		}
		return null;
	}
}
