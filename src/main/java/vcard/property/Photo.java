/*
 * Keeps image bytes and gives them as one base64 value, marked ENCODING=b with the image format as
 * its TYPE.
 */
package vcard.property;

import vcard.parameter.ImageType;

import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * PHOTO, an image written inline in base64 (ENCODING=b).
 */
public class Photo extends VCardProperty {
	public final byte[] data;

	public Photo(byte[] data, ImageType type) {
		this.data = data;
		parameters.put("ENCODING", "b");
		parameters.addType(type.value);
	}

	@Override
	public List<String> getValues() {
		// Null data gives a null item, so the writer leaves the photo out.
		return Collections.singletonList(data == null ? null : Base64.getEncoder().encodeToString(data));
	}
}
