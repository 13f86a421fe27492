package vcard;

/**
 * The vCard versions, with the text of their VERSION property.
 */
public enum VCardVersion {
	V2_1("2.1"), V3_0("3.0"), V4_0("4.0");

	public final String version;

	VCardVersion(String version) {
		this.version = version;
	}

	/**
	 * Gets the version whose VERSION text is the given one.
	 * @return the version, or null if it is not known
	 */
	public static VCardVersion valueOfByStr(String value) {
		// The match is exact, so "3.0 " or "3" gives null. VCardReader trims the value before
		// calling this.
		for (VCardVersion v : values()) {
			if (v.version.equals(value)) {
				return v;
			}
		}
		return null;
	}
}
