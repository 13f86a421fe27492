package vcard.io.text;

import vcard.ContactRecord;
import vcard.VCardVersion;
import vcard.io.scribe.ScribeIndex;
import vcard.property.Email;
import vcard.property.FormattedName;
import vcard.property.PhoneNumberEntry;
import vcard.property.RawProperty;
import vcard.property.VCardProperty;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads ContactRecords from a UTF-8 vCard file, one per BEGIN:VCARD ... END:VCARD. FN, TEL and
 * EMAIL become typed properties with their values unescaped; every other property is a
 * RawProperty keeping its text as written.
 */
public class VCardReader implements Closeable {
	public final VCardRawReader rawReader;
	public ScribeIndex index = new ScribeIndex();

	public VCardReader(File file) throws FileNotFoundException {
		// Always decodes as UTF-8, whatever the platform default is.
		rawReader = new VCardRawReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	/**
	 * Reads the next record; lines outside BEGIN/END are skipped.
	 * @return the record (one cut off by the end of the file as it stands), or null if there are
	 * no more
	 */
	public ContactRecord readNext() throws IOException {
		ContactRecord vcard = null;
		RawProperty line;
		while ((line = rawReader.readProperty()) != null) {
			// A second BEGIN before END drops the record read so far and starts a new one.
			if (line.name.equalsIgnoreCase("BEGIN") && line.value.trim().equalsIgnoreCase("VCARD")) {
				vcard = new ContactRecord();
			} else if (vcard == null) {
				// outside a record
			} else if (line.name.equalsIgnoreCase("END") && line.value.trim().equalsIgnoreCase("VCARD")) {
				return vcard;
			} else if (line.name.equalsIgnoreCase("VERSION")) {
				VCardVersion version = VCardVersion.valueOfByStr(line.value.trim());
				if (version != null) {
					// An unknown VERSION text is ignored.
					vcard.version = version;
				}
			} else {
				Class<? extends VCardProperty> clazz = index.getPropertyClass(line.name);
				// Anything other than FN, TEL or EMAIL stays the RawProperty with its value still
				// escaped, so VCardWriter writes it back unchanged.
				VCardProperty property = line;
				if (clazz == FormattedName.class) {
					property = new FormattedName(unescape(line.value));
				} else if (clazz == PhoneNumberEntry.class) {
					property = new PhoneNumberEntry(unescape(line.value));
				} else if (clazz == Email.class) {
					property = new Email(unescape(line.value));
				}
				// Typed properties take the parsed group and parameters in place of their own
				// empty ones.
				property.group = line.group;
				property.parameters = line.parameters;
				vcard.add(property);
			}
		}
		// Reached at the end of the input: null if no BEGIN was seen, else the unfinished record.
		return vcard;
	}

	/**
	 * Undoes the text escapes: "\\", "\,", "\;" and "\n" (or "\N").
	 */
	public static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				// Any other escaped char is kept without its backslash, and a lone trailing
				// backslash stays. Example: "a\,b" becomes "a,b".
				char n = value.charAt(++i);
				sb.append((n == 'n' || n == 'N') ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void close() throws IOException {
		rawReader.close();
	}
}
