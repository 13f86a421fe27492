package vcard;

import vcard.io.scribe.ScribeIndex;
import vcard.io.text.FoldingScheme;
import vcard.io.text.VCardRawWriter;
import vcard.io.text.VCardReader;
import vcard.io.text.VCardWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * Reads {@link ContactRecord} objects from vCard files and writes
 * {@link ContactRecord} objects out.
 * </p>
 * <div class="SEE">
 * <p>
 * <b>See:</b>
 * </p>
 * <ul>
 * <li>{@link ContactRecord} (the underlying data model) </li>
 * <li>{@link VCardWriter} (writes {@link ContactRecord} objects) </li>
 * <li>{@link VCardReader} (reads a vCard file into {@link
 * ContactRecord} objects) </li>
 * </ul>
 * </div>
 */
public class VcfParser {
	public static final String VERSION;
	static {
		// A missing resource makes load fail, and class initialization fails with it.
		InputStream propertiesFile = null;
		try {
			propertiesFile = VcfParser.class.getResourceAsStream("/ez-vcard.properties");
			Properties properties = new Properties();
			properties.load(propertiesFile);
			VERSION = properties.getProperty("version");
			properties.getProperty("url");
		} catch (IOException e) {
			// Wrapped because a static initializer cannot throw checked exceptions.
			throw new RuntimeException(e);
		} finally {
			if (propertiesFile != null) {
				try {
					propertiesFile.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}

	/**
	 * Parses a vCard file.
	 * @param file the vCard file
	 * @return the builder object
	 */
	public static FileBuilder fromFile(File file) {
		return new FileBuilder(file);
	}


	/**
	 * Writes every record in order; a null targetVersion makes each record keep its own version,
	 * falling back to 3.0.
	 */
	public static class CollectionWriter extends AbstractCollectionBuilder<CollectionWriter> {
		public VCardVersion targetVersion;
		public boolean foldLines = true;
		public boolean escapeNewlines = true;
		public final ScribeIndex index = new ScribeIndex();

		public CollectionWriter(Collection<ContactRecord> items) {
			super(items);
		}

		/**
		 * <p>
		 * Writes the ContactRecord objects to the given writer.
		 * </p>
		 * <p>
		 * The writer is not closed.
		 * </p>
		 * @param writer the writer to write to
		 * @throws IOException if there's an I/O problem
		 */
		public void write(Writer writer) throws IOException {
			VCardVersion defaultTargetVersion = VCardVersion.V3_0;
			// Output uses MIME-DIR line folding and CRLF line endings.
			VCardWriter vcardWriter = new VCardWriter(writer, defaultTargetVersion, FoldingScheme.MIME_DIR, "\r\n");

			VCardRawWriter rawWriter = vcardWriter.rawWriter;
			rawWriter.version = targetVersion;
			vcardWriter.foldLines = foldLines;
			// Caret encoding stays off whatever the version.
			rawWriter.caretEncodingEnabled = false;
			vcardWriter.escapeNewlines = escapeNewlines;
			vcardWriter.index = index;

			for (ContactRecord vcard : items) {
				if (targetVersion == null) {
					//determine target version for this vCard
					VCardVersion thisVersion = vcard.version;
					vcardWriter.rawWriter.version = (thisVersion == null) ? defaultTargetVersion : thisVersion;
				}

				vcardWriter.write(vcard, vcardWriter.foldLines);
				// Flushed after each record, so finished cards reach the writer even if a later
				// one fails.
				vcardWriter.rawWriter.flush();
			}
		}
	}

	public static abstract class AbstractCollectionBuilder<T> {
		public final T self;
		public final Collection<ContactRecord> items;

		@SuppressWarnings("unchecked")
		public AbstractCollectionBuilder(Collection<ContactRecord> items) {
			this.items = items;
			// Unchecked: self has the type T only when each subclass passes itself as T, as
			// CollectionWriter does.
			self = (T) this;
		}

	}

	public static abstract class BaseBuilder<T> {
		public final ScribeIndex index = new ScribeIndex();
	}

	public static abstract class ParseSource<T> extends BaseBuilder<T> {
		public final boolean closeStream;

		public boolean validate = true;

		public ParseSource( boolean closeStream) {
			super();
			this.closeStream = closeStream;
		}

		/**
		 * Parses the ContactRecord(s) from the data source.
		 * @return the parsed ContactRecord(s)
		 * @throws FileNotFoundException if the file cannot be opened
		 */
		public List<ContactRecord> parse() throws IOException {

			VCardReader reader;
				// Only FileBuilder is supported; any other subclass fails here with
				// ClassCastException.
				reader = new VCardReader(((FileBuilder)this).file);
			reader.index = index;
			// Caret decoding follows validate, which is on by default.
			reader.rawReader.caretDecodingEnabled = validate;

			try {
				ArrayList<ContactRecord> vcards = new ArrayList<ContactRecord>();
				ContactRecord vcard;
				// readNext gives null at end of input, so an empty file yields an empty list.
				while ((vcard = reader.readNext()) != null) {
					vcards.add(vcard);
				}
				return vcards;
			} finally {
				// Closes only when the source owns the stream; FileBuilder always passes true, so
				// a parsed file is always closed.
				if (closeStream) {
					try {
						reader.close();
					} catch (IOException e) {
						//ignore
					}
				}
			}
		}
	}

	public static class FileBuilder extends ParseSource<FileBuilder> {
		public final File file;
		public FileBuilder(File file) {
			super( true);
			this.file = file;
		}
	}
}
