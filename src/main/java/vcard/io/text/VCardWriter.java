package vcard.io.text;

import vcard.ContactRecord;
import vcard.VCardVersion;
import vcard.io.scribe.ScribeIndex;
import vcard.property.RawProperty;
import vcard.property.VCardProperty;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes ContactRecords as vCard text: BEGIN, VERSION, each property with a value, END.
 */
public class VCardWriter {
	public final VCardRawWriter rawWriter;
	public boolean foldLines = true;
	/**
	 * Whether newlines in values are written as "\n".
	 */
	public boolean escapeNewlines = true;
	public ScribeIndex index = new ScribeIndex();

	public VCardWriter(Writer writer, VCardVersion targetVersion, FoldingScheme foldingScheme, String newline) {
		rawWriter = new VCardRawWriter(writer, targetVersion, foldingScheme, newline);
	}

	/**
	 * Writes one record in rawWriter's version. A property without a value, or whose class the
	 * index does not name, is left out. Raw properties are written with their text as read.
	 */
	public void write(ContactRecord vcard, boolean fold) throws IOException {
		rawWriter.writeProperty(null, "BEGIN", null, "VCARD", fold);
		// The version written is rawWriter's, not the record's own.
		rawWriter.writeProperty(null, "VERSION", null, rawWriter.version.version, fold);
		for (VCardProperty property : vcard) {
			String name;
			String value;
			if (property instanceof RawProperty) {
				name = ((RawProperty) property).name;
				// Raw values were never unescaped, so they skip escape().
				value = ((RawProperty) property).value;
			} else {
				name = index.getPropertyName(property.getClass());
				value = join(property.getValues());
			}
			// A raw property with an empty value is skipped too.
			if (name == null || value == null || value.length() == 0) {
				continue;
			}
			rawWriter.writeProperty(property.group, name, property.parameters, value, fold);
		}
		rawWriter.writeProperty(null, "END", null, "VCARD", fold);
	}

	/**
	 * Escapes each component and joins them with ";".
	 * @return the text, or null if every component is null or empty
	 */
	public String join(List<String> components) {
		StringBuilder sb = new StringBuilder();
		boolean empty = true;
		for (int i = 0; i < components.size(); i++) {
			String component = components.get(i);
			// Separators are written even for empty components so positions keep their meaning: an
			// ADR with only a street gives ";;Main St;;;;".
			if (i > 0) {
				sb.append(';');
			}
			if (component != null && component.length() > 0) {
				empty = false;
				sb.append(escape(component));
			}
		}
		return empty ? null : sb.toString();
	}

	public String escape(String value) {
		StringBuilder sb = new StringBuilder();
		// \r\n is first turned into one \n, so it is written as a single \n escape. With
		// escapeNewlines off, line breaks are written raw.
		for (char c : value.replace("\r\n", "\n").toCharArray()) {
			if (c == '\\' || c == ',' || c == ';') {
				sb.append('\\').append(c);
			} else if ((c == '\n' || c == '\r') && escapeNewlines) {
				sb.append("\\n");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
