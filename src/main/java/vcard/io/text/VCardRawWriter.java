package vcard.io.text;

import vcard.VCardVersion;
import vcard.parameter.VCardParameters;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Writes content lines: "group.NAME;PARAM=value:value", folded when asked.
 */
public class VCardRawWriter {
	public final Writer writer;
	public final FoldingScheme foldingScheme;
	public final String newline;
	public VCardVersion version;
	/**
	 * Whether parameter values are caret-encoded (RFC 6868: ^ as ^^, newline as ^n, " as ^').
	 */
	public boolean caretEncodingEnabled = false;

	public VCardRawWriter(Writer writer, VCardVersion version, FoldingScheme foldingScheme, String newline) {
		this.writer = writer;
		this.version = version;
		this.foldingScheme = foldingScheme;
		this.newline = newline;
	}

	/**
	 * Writes one property.
	 * @param parameters the parameters, or null
	 * @param value the value, already escaped
	 * @param fold whether lines longer than the folding scheme's length are folded
	 */
	public void writeProperty(String group, String name, VCardParameters parameters, String value, boolean fold) throws IOException {
		StringBuilder sb = new StringBuilder();
		// An empty group writes no dot.
		if (group != null && group.length() > 0) {
			sb.append(group).append('.');
		}
		sb.append(name);
		if (parameters != null) {
			for (Map.Entry<String, List<String>> entry : parameters.map.entrySet()) {
				for (String parameterValue : entry.getValue()) {
					// A key with several values repeats the parameter: values a and b give
					// ";TYPE=a;TYPE=b".
					sb.append(';').append(entry.getKey()).append('=').append(encodeParameter(parameterValue));
				}
			}
		}
		sb.append(':').append(value);

		String line = sb.toString();
		int start = 0;
		int max = foldingScheme.lineLength;
		// Example with length 75 and a one-space indent: 200 chars are written as 75, then 74,
		// then 51, each continuation after the indent. So no physical line exceeds 75.
		while (fold && line.length() - start > max) {
			int end = start + max;
			// a surrogate pair stays on one line
			if (Character.isLowSurrogate(line.charAt(end))) {
				end--;
			}
			writer.write(line, start, end - start);
			writer.write(newline);
			writer.write(foldingScheme.indent);
			start = end;
			max = foldingScheme.lineLength - foldingScheme.indent.length();
		}
		writer.write(line, start, line.length() - start);
		writer.write(newline);
	}

	public String encodeParameter(String value) {
		if (caretEncodingEnabled) {
			// ^ is doubled first, so the carets added by the later replacements are not doubled
			// again. \r\n is replaced before \n, so it becomes a single ^n.
			value = value.replace("^", "^^").replace("\r\n", "^n").replace("\n", "^n").replace("\"", "^'");
		}
		// Quoted so that VCardRawReader, whose split ignores separators inside quotes, keeps the
		// value whole.
		if (value.indexOf(',') >= 0 || value.indexOf(';') >= 0 || value.indexOf(':') >= 0) {
			value = '"' + value + '"';
		}
		return value;
	}

	public void flush() throws IOException {
		writer.flush();
	}
}
