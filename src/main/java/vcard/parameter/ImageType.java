package vcard.parameter;

/**
 * The image format of a PHOTO property.
 */
public class ImageType extends VCardParameter {
	/**
	 * The only instance, since the constructor is private and there is no factory.
	 */
	public static final ImageType JPEG = new ImageType("JPEG");

	private ImageType(String value) {
		super(value);
	}
}
