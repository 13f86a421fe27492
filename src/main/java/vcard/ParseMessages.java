package vcard;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats parser messages taken from a resource bundle.
 */
public enum ParseMessages {
	/**
	 * Single shared instance; the bundle is loaded when the enum is initialized.
	 */
	INSTANCE;

	public final ResourceBundle bundle = ResourceBundle.getBundle("ezvcard/messages");

	/**
	 * Gets a message from the resource bundle, and formats it.
	 * @param code the message code
	 * @param args the message arguments
	 * @return the formatted message, or null if there is no such message
	 */
	public String message(int code, Object... args) {
		// Code 5 looks up key "parse.5"; a missing key returns null instead of throwing.
		String key = "parse." + code;
		String message = null;
		try {
			message = MessageFormat.format(bundle.getString(key), args);
		} catch (MissingResourceException e) {
			//no message for this code
		}
		return message;
	}
}
