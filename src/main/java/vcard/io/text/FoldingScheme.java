package vcard.io.text;

/**
 * How long lines are folded: the longest line, and the indent that starts a continuation line.
 */
public enum FoldingScheme {
	/**
	 * RFC 2425: 75 characters, continued with one space.
	 */
	MIME_DIR(75, " ");

	/**
	 * Counted in Java chars by VCardRawWriter. The first line holds lineLength chars, and each
	 * continuation line holds lineLength chars including the indent.
	 */
	public final int lineLength;
	public final String indent;

	FoldingScheme(int lineLength, String indent) {
		this.lineLength = lineLength;
		this.indent = indent;
	}
}
