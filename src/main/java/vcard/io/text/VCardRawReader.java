package vcard.io.text;

import vcard.property.RawProperty;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads unfolded content lines, each as a RawProperty holding its group, name, parameters and
 * value text (still escaped).
 */
public class VCardRawReader implements Closeable {
	public final BufferedReader reader;
	/**
	 * Whether parameter values are caret-decoded (RFC 6868: ^^ as ^, ^n as newline, ^' as ").
	 */
	public boolean caretDecodingEnabled = true;
	/**
	 * The line read ahead to see whether it continues the current one.
	 */
	public String next;

	public VCardRawReader(Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	/**
	 * Reads the next line that has a colon.
	 * @return the line, or null at the end of the input
	 */
	public RawProperty readProperty() throws IOException {
		String line;
		while ((line = readUnfoldedLine()) != null) {
			RawProperty property = parse(line);
			if (property != null) {
				return property;
			}
		}
		return null;
	}

	/**
	 * Joins the lines that start with a space or a tab to the line before them, without that
	 * first character.
	 */
	public String readUnfoldedLine() throws IOException {
		// The line read ahead by the previous call starts this one. A line is only known to be
		// complete once the line after it has been read.
		String line = (next != null) ? next : reader.readLine();
		if (line == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(line);
		// An empty line ends the fold and is kept for the next call. Each joined line loses
		// exactly one leading space or tab: "NOTE:ab" then " cd" gives "NOTE:abcd".
		while ((next = reader.readLine()) != null && next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
			sb.append(next, 1, next.length());
		}
		return sb.toString();
	}

	/**
	 * Parses "group.NAME;PARAM=a,b;BARE:value". A parameter without a name (vCard 2.1) is a TYPE.
	 * @return the property, or null if the line has no colon
	 */
	public RawProperty parse(String line) {
		int colon = -1;
		boolean quoted = false;
		// A colon inside double quotes belongs to a parameter value, as in TYPE="a:b". An
		// unmatched quote hides every later colon, and the line is skipped.
		for (int i = 0; i < line.length() && colon < 0; i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ':' && !quoted) {
				colon = i;
			}
		}
		if (colon < 0) {
			return null;
		}
		// parts.get(0) always exists, because split returns at least one part.
		List<String> parts = split(line.substring(0, colon), ';');
		String name = parts.get(0).trim();
		// Uses lastIndexOf, so "a.b.TEL" has group "a.b" and name "TEL".
		int dot = name.lastIndexOf('.');
		RawProperty property = new RawProperty(name.substring(dot + 1), line.substring(colon + 1));
		if (dot >= 0) {
			property.group = name.substring(0, dot);
		}
		for (String parameter : parts.subList(1, parts.size())) {
			int equals = parameter.indexOf('=');
			// For a bare ";HOME" equals is -1, so the substring below starts at 0 and the whole
			// text becomes a TYPE value.
			String parameterName = (equals < 0) ? "TYPE" : parameter.substring(0, equals).trim().toUpperCase();
			for (String value : split(parameter.substring(equals + 1), ',')) {
				// Each comma-separated value is stored separately: TYPE=work,voice gives two TYPE
				// values. Names are upper-cased; values are not.
				property.parameters.put(parameterName, decodeParameter(value.trim()));
			}
		}
		return property;
	}

	/**
	 * Splits at each separator that is not inside double quotes.
	 */
	public static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == separator && !quoted) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(text.substring(start));
		return parts;
	}

	public String decodeParameter(String value) {
		// The length check keeps a lone quote character from being stripped to nothing.
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		if (!caretDecodingEnabled) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// 0 means there is no next char. A trailing ^, or a ^ before any other char, is kept
			// as it is.
			char n = (i + 1 < value.length()) ? value.charAt(i + 1) : 0;
			if (c == '^' && (n == '^' || n == 'n' || n == '\'')) {
				sb.append(n == 'n' ? '\n' : n == '\'' ? '"' : '^');
				i++;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
