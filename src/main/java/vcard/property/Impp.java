/*
 * Holds an IMPP protocol and handle and gives them as one value.
 */
package vcard.property;

import java.util.Collections;
import java.util.List;

/**
 * IMPP, an instant messaging address written as "protocol:handle".
 */
public class Impp extends VCardProperty {
	public final String protocol;
	public final String handle;

	public Impp(String protocol, String handle) {
		this.protocol = protocol;
		this.handle = handle;
	}

	@Override
	public List<String> getValues() {
		// A null handle gives a null item, so the writer leaves the property out; e.g. "skype" and
		// "bob" give "skype:bob".
		return Collections.singletonList(handle == null ? null : protocol + ":" + handle);
	}
}
