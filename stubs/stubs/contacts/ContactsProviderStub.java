// Stand-in for the system contacts provider (authority com.android.contacts): a small SQLite store for the URIs and columns the app uses.
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One raw contact is one contact (contact_id = the raw contact's _id). Tables: raw_contacts
 * (_id, contact_id, deleted, account_type, account_name) and data (_id, raw_contact_id, mimetype,
 * is_primary, is_super_primary, data1..data15); views: contacts (_id, display_name, lookup,
 * has_phone_number) and view_data (the data columns with contact_id, display_name, lookup).
 * Deleting removes the rows (a trigger removes the data rows of a deleted raw contact).
 */
public class ContactsProviderStub extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    private static final int CONTACT_PHOTO = 3;
    private static final int CONTACT_VCARD = 4;
    private static final int RAW_CONTACTS = 5;
    private static final int RAW_CONTACT_ID = 6;
    private static final int DATA = 7;
    private static final int DATA_ID = 8;
    private static final int PHONES = 9;
    private static final int EMAILS = 10;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT_ID);
        MATCHER.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(authority, "contacts/as_vcard/*", CONTACT_VCARD);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ID);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory for as long as this provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder dataColumns = new StringBuilder();
                for (int n = 1; n <= 14; n++) {
                    dataColumns.append(", data").append(n).append(" TEXT");
                }
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0" + dataColumns + ", data15 BLOB)");
                db.execSQL("CREATE TRIGGER raw_contact_inserted AFTER INSERT ON raw_contacts BEGIN"
                        + " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END");
                db.execSQL("CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = OLD._id; END");
                // The lookup key is the word lookup followed by the contact id, for example
                // lookup7. The Android provider's keys are opaque strings. When no structured name
                // exists, display_name falls back to data1 of the contact's first data row of any
                // kind. The Android provider instead picks a display name by ranking name,
                // nickname, organization, phone and email.
                db.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id, COALESCE("
                        + "(SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1),"
                        + " (SELECT data1 FROM data WHERE raw_contact_id = r._id ORDER BY _id LIMIT 1)) AS display_name,"
                        + " 'lookup' || r.contact_id AS lookup,"
                        + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                        + " FROM raw_contacts r WHERE r.deleted = 0");
                db.execSQL("CREATE VIEW view_data AS SELECT d.*, c._id AS contact_id, c.display_name AS display_name,"
                        + " c.lookup AS lookup FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                        + " JOIN contacts c ON c._id = r.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT_ID:
                return db.query("contacts", projection, and("_id = ?", selection),
                        args(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
            case CONTACT_PHOTO:
                return db.query("view_data", projection, and("contact_id = ? AND mimetype = ?", selection),
                        args(selectionArgs, uri.getPathSegments().get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE),
                        null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACT_ID:
                return db.query("raw_contacts", projection, and("_id = ?", selection),
                        args(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA_ID:
                return db.query("view_data", projection, and("_id = ?", selection),
                        args(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
            case PHONES:
                return db.query("view_data", projection, and("mimetype = ?", selection),
                        args(selectionArgs, Phone.CONTENT_ITEM_TYPE), null, null, sortOrder);
            case EMAILS:
                return db.query("view_data", projection, and("mimetype = ?", selection),
                        args(selectionArgs, Email.CONTENT_ITEM_TYPE), null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                long id = db.insert("raw_contacts", "account_name", values);
                return id < 0 ? null : ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case DATA: {
                long id = db.insert("data", null, values);
                return id < 0 ? null : ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are removed at once whoever calls. The Android provider instead sets deleted = 1
        // and purges the row later, unless the URI carries the sync-adapter flag.
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.delete("raw_contacts", in("contact_id", "contacts", selection), selectionArgs);
            case CONTACT_ID:
                return db.delete("raw_contacts", in("contact_id", "contacts", and("_id = ?", selection)),
                        args(selectionArgs, uri.getLastPathSegment()));
            case RAW_CONTACTS:
                return db.delete("raw_contacts", selection, selectionArgs);
            case RAW_CONTACT_ID:
                return db.delete("raw_contacts", and("_id = ?", selection), args(selectionArgs, uri.getLastPathSegment()));
            case DATA:
                return db.delete("data", in("_id", "view_data", selection), selectionArgs);
            case DATA_ID:
                return db.delete("data", in("_id", "view_data", and("_id = ?", selection)),
                        args(selectionArgs, uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return db.update("raw_contacts", values, selection, selectionArgs);
            case RAW_CONTACT_ID:
                return db.update("raw_contacts", values, and("_id = ?", selection), args(selectionArgs, uri.getLastPathSegment()));
            case DATA:
                return db.update("data", values, in("_id", "view_data", selection), selectionArgs);
            case DATA_ID:
                return db.update("data", values, in("_id", "view_data", and("_id = ?", selection)),
                        args(selectionArgs, uri.getLastPathSegment()));
            // Updates on contacts URIs throw here, while the Android provider accepts some contact
            // columns, such as starred.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // This always returns null, whereas the Android provider returns the MIME type of each
        // contacts, raw-contacts and data URI.
        return null;
    }

    /** Contacts.CONTENT_VCARD_URI/<lookup>: the contact as a vCard 3.0 text, its length declared. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_VCARD) {
            // Any other URI, such as a contact's display photo, goes to ContentProvider's default,
            // which throws FileNotFoundException. The Android provider serves display photos as
            // files.
            return super.openAssetFile(uri, mode);
        }
        byte[] vcard = vcard(uri.getLastPathSegment()).getBytes(StandardCharsets.UTF_8);
        try {
            File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(vcard);
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return new AssetFileDescriptor(fd, 0, vcard.length);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private String vcard(String lookup) throws FileNotFoundException {
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        try (Cursor contact = db.query("contacts", new String[]{"_id", "display_name"}, "lookup = ?",
                new String[]{lookup}, null, null, null)) {
            if (!contact.moveToFirst()) {
                throw new FileNotFoundException("No contact " + lookup);
            }
            String family = "";
            String given = "";
            StringBuilder lines = new StringBuilder();
            try (Cursor data = db.query("view_data", new String[]{"mimetype", "data1", "data2", "data3"},
                    "contact_id = ?", new String[]{contact.getString(0)}, null, null, "_id")) {
                while (data.moveToNext()) {
                    String mimetype = data.getString(0);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        given = escape(data.getString(2));
                        family = escape(data.getString(3));
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        lines.append("TEL;TYPE=").append(type(PHONE_TYPES, data.getInt(2))).append(':')
                                .append(escape(data.getString(1))).append("\r\n");
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        lines.append("EMAIL;TYPE=").append(type(EMAIL_TYPES, data.getInt(2))).append(':')
                                .append(escape(data.getString(1))).append("\r\n");
                    }
                }
            }
            card.append("FN:").append(escape(contact.getString(1))).append("\r\n");
            card.append("N:").append(family).append(';').append(given).append(";;;\r\n");
            card.append(lines);
        }
        return card.append("END:VCARD\r\n").toString();
    }

    /** vCard TYPE of Phone.TYPE_* (custom 0, home 1, mobile 2, work 3, fax work 4, fax home 5, pager 6, other 7). */
    private static final String[] PHONE_TYPES = {"VOICE", "HOME", "CELL", "WORK", "FAX", "FAX", "PAGER", "VOICE"};
    /** vCard TYPE of Email.TYPE_* (custom 0, home 1, work 2, other 3, mobile 4). */
    private static final String[] EMAIL_TYPES = {"INTERNET", "HOME", "WORK", "INTERNET", "CELL"};

    private static String type(String[] types, int type) {
        return type >= 0 && type < types.length ? types[type] : types[0];
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }

    private static String and(String own, String selection) {
        return selection == null || selection.isEmpty() ? own : own + " AND (" + selection + ")";
    }

    private static String in(String column, String view, String selection) {
        return column + " IN (SELECT _id FROM " + view
                + (selection == null || selection.isEmpty() ? "" : " WHERE " + selection) + ")";
    }

    private static String[] args(String[] selectionArgs, String... own) {
        ArrayList<String> all = new ArrayList<>(Arrays.asList(own));
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }
}
