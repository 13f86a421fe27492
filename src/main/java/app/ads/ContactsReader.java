/*
 * Reads one contact's details from the Android contacts provider, with one static method per kind
 * of data, each keyed by the contact ID string. Most methods query the Data table, passing the
 * contact ID and a MIME type as selection arguments, copy columns into a new list and close the
 * cursor. Addresses, emails and phones keep every row; most other kinds keep only the first.
 * getPhoto returns the contact's stored photo re-encoded as JPEG bytes. getPhoneNumbers also needs
 * the caller's Contacts cursor, positioned on the contact, to check HAS_PHONE_NUMBER first. No
 * state is kept between calls.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContactsReader{

    /**
     * The ID is parsed as a base-10 long, so a non-numeric ID throws NumberFormatException. The
     * method returns null when the query gives no cursor, no row, a null blob, or bytes that
     * BitmapFactory cannot decode; otherwise it returns the decoded bitmap compressed to JPEG.
     */
    public static byte[] getPhoto(Context context, String contactId) throws IOException {
        Bitmap photo = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId, 10));
        Uri photoUri = Uri.withAppendedPath(contactUri,
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] {ContactsContract.Contacts.Photo.DATA15}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Closing in finally releases the cursor even if reading or decoding the blob throws.
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    photo = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            cursor.close();
        }

        if(photo == null)
            return null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, and the output is JPEG whatever format the
        // stored blob used.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        return byteArray;
    }

    /**
     * Returns a flat raw list in which each postal row adds seven entries: label, PO box, street,
     * city, region, postcode, country. Row n therefore starts at index 7n; two addresses give 14
     * entries. Fields missing from a row are added as null.
     */
    public static ArrayList getAddresses(Context context, ContentResolver cr, String contactId){
        ArrayList<String> postals = new ArrayList<>();

        // Arguments bind in order: the first ? receives the contact ID and the second receives the
        // postal MIME type.
        String[] proj = new String[] { contactId,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
        Cursor adr = cr.query(
                android.provider.ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                        + " = ? AND " + ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + " = ?", proj, null);

        // The getCount check means a contact with no postal rows returns an empty list.
        if (adr != null && adr.getCount() > 0) {
            while (adr.moveToNext()) {
                try{
                    String poBox = adr.getString(adr.getColumnIndex(StructuredPostal.POBOX));
                    String street = adr.getString(adr.getColumnIndex(StructuredPostal.STREET));
                    String city = adr.getString(adr.getColumnIndex(StructuredPostal.CITY));
                    String postcode = adr.getString(adr.getColumnIndex(StructuredPostal.POSTCODE));
                    String region = adr.getString(adr.getColumnIndex(StructuredPostal.REGION));
                    String country = adr.getString(adr.getColumnIndex(StructuredPostal.COUNTRY));

                    int type = adr.getInt(adr.getColumnIndex(StructuredPostal.TYPE));
                    // getTypeLabel returns the row's custom LABEL text for the custom type and a
                    // localized resource string for built-in types.
                    final CharSequence adrTypeLabel = StructuredPostal.getTypeLabel(context.getResources(), type,
                            adr.getString(adr.getColumnIndex(StructuredPostal.LABEL)));
                    postals.add(adrTypeLabel.toString());
                    postals.add(poBox);
                    postals.add(street);
                    postals.add(city);
                    postals.add(region);
                    postals.add(postcode);
                    postals.add(country);
                }catch (Exception ex){
                    String adrName = adr.getString(adr.getColumnIndex(SipAddress.SIP_ADDRESS));

                    int type = adr.getInt(adr.getColumnIndex(SipAddress.TYPE));
                    final CharSequence adrTypeLabel = SipAddress.getTypeLabel(context.getResources(), type,
                            adr.getString(adr.getColumnIndex(SipAddress.LABEL)));

                    postals.add(adrName);
                    postals.add(adrTypeLabel.toString());
                }
            }
        }
        adr.close();

        return postals;
    }

    /**
     * Returns one raw Pair per email row, in cursor order: the type label text first and the
     * address from the DATA column second.
     */
    public static ArrayList getEmails(Context context, ContentResolver cr, String contactId){
        ArrayList<Pair<String, String>> emails = new ArrayList<>();
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contactId}, null);

        // Unlike the single-row methods, this loop keeps every email the contact has.
        if (emailCur != null && emailCur.getCount() > 0) {
            while (emailCur.moveToNext()) {
                // Converted to String right away so the Pair holds plain text rather than a
                // resource-backed CharSequence.
                final CharSequence emailLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                        context.getResources(),
                        emailCur.getInt(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)),
                        emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)))
                        .toString();
                String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                emails.add(new Pair(emailLabel, email));
            }
        }

        emailCur.close();
        return emails;
    }

    /**
     * Returns at most one entry, a three-string array of type, start date and label taken from the
     * first event row. TYPE is read as text, so a birthday comes back as its numeric code "3"
     * rather than a localized label.
     */
    public static ArrayList getEvents(ContentResolver cr, String contactId){
        ArrayList<String[]> contactEvents = new ArrayList<>();
        String[] proj = new String[] { contactId, Event.CONTENT_ITEM_TYPE };
        Cursor events = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                android.provider.ContactsContract.CommonDataKinds.Event.CONTACT_ID
                        + " = ? AND " + android.provider.ContactsContract.CommonDataKinds.Event.MIMETYPE + " = ?", proj, null);

        if (events != null && events.getCount() > 0) {
            if(events.moveToFirst()) {  //Move to first result is enough
                String type = events.getString(events.getColumnIndex(Event.TYPE));
                // The start date is returned exactly as stored, with no parsing or reformatting.
                String start = events.getString(events.getColumnIndex(Event.START_DATE));
                String label = events.getString(events.getColumnIndex(Event.LABEL));
                contactEvents.add(new String[]{type, start, label});
            }
        }
        events.close();
        return contactEvents;
    }

    /**
     * Returns at most one raw Pair from the first instant-messaging row. The PROTOCOL column is
     * read as a string, so built-in protocols come back as number text, and the handle comes from
     * DATA.
     */
    public static ArrayList getImAccounts(ContentResolver cr, String contactId){
        ArrayList<Pair<String, String>> ims = new ArrayList<>();
        String[] proj = new String[] { contactId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
        Cursor events = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                android.provider.ContactsContract.CommonDataKinds.Im.CONTACT_ID
                        + " = ? AND " + android.provider.ContactsContract.CommonDataKinds.Im.MIMETYPE + " = ?", proj, null);

        if (events != null && events.getCount() > 0) {
            if(events.moveToFirst()) {  //Move to first result is enough
                String protocol = events.getString(events.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
                String name = events.getString(events.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
                ims.add(new Pair(protocol, name));
            }
        }
        events.close();
        return ims;
    }

    /**
     * Returns at most one note, the first note row of the contact.
     */
    public static ArrayList getNotes(ContentResolver cr, String contactId){
        // Because of the first-row rule, a contact with several notes still yields a one-element
        // list; a row with no note text adds null.
        ArrayList<String> notes = new ArrayList<>();
        String[] proj = new String[] { contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
        Cursor events = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                android.provider.ContactsContract.CommonDataKinds.Note.CONTACT_ID
                        + " = ? AND " + ContactsContract.CommonDataKinds.Note.MIMETYPE + " = ?", proj, null);

        if (events != null && events.getCount() > 0) {
            if(events.moveToFirst()) {  //Move to first result is enough
                String note = events.getString(events.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                notes.add(note);
            }
        }
        events.close();
        return notes;
    }

    /**
     * Returns either an empty list or exactly two entries, company then title, from the first
     * organization row; either entry may be null.
     */
    public static ArrayList getOrganization(ContentResolver cr, String contactId){
        ArrayList<String> organizations = new ArrayList<>();
        String[] proj = new String[] { contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
        Cursor events = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                android.provider.ContactsContract.CommonDataKinds.Organization.CONTACT_ID
                        + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?", proj, null);

        if (events != null && events.getCount() > 0) {
            // Only the first organization is read, so company and title always come from the same
            // row.
            if(events.moveToFirst()) {  //Move to first result is enough
                String company = events.getString(events.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                String title = events.getString(events.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                organizations.add(company);
                organizations.add(title);
            }
        }
        events.close();
        return organizations;
    }

    /**
     * cur must sit on this contact's row in a query that includes HAS_PHONE_NUMBER. A value of 0
     * skips the phone query and returns an empty list. Otherwise every phone row adds a Pair of
     * localized type label and number.
     */
    public static ArrayList<Pair<String, String>> getPhoneNumbers(Context context, ContentResolver cr, Cursor cur, String contactId){
        ArrayList<Pair<String, String>> phones = new ArrayList<>();
        // The flag is read as text and parsed, so "1" passes and "0" skips; a null value makes
        // parseInt throw NumberFormatException.
        if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
            Cursor phoneCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);

            if (phoneCur != null && phoneCur.getCount() > 0) {
                while (phoneCur.moveToNext()) {
                    final CharSequence phoneLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            context.getResources(),
                            phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)),
                            phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)))
                            .toString();
                    String phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.add(new Pair(phoneLabel, phoneNumber));
                }
            }
            // Closed inside the if block because the phone cursor exists only when the query ran.
            phoneCur.close();
        }
        return phones;
    }

    /**
     * Returns at most one raw Pair from the first relation row, with TYPE as raw text first and
     * the name second. This is the reverse of the label-first order used for emails and phones.
     */
    public static ArrayList getRelations(ContentResolver cr, String contactId){
        ArrayList<Pair<String, String>> relations = new ArrayList<>();
        String[] proj = new String[] { contactId, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE };
        Cursor rels = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                android.provider.ContactsContract.CommonDataKinds.Relation.CONTACT_ID
                        + " = ? AND " + ContactsContract.CommonDataKinds.Relation.MIMETYPE + " = ?", proj, null);

        if (rels != null && rels.getCount() > 0) {
            if(rels.moveToFirst()) {  //Move to first result is enough
                String name = rels.getString(rels.getColumnIndex(ContactsContract.CommonDataKinds.Relation.NAME));
                String type = rels.getString(rels.getColumnIndex(ContactsContract.CommonDataKinds.Relation.TYPE));
                relations.add(new Pair(type, name));
            }
        }
        rels.close();
        return relations;
    }

    /**
     * Returns zero or one URL, from the first website row only; further websites are ignored.
     */
    public static ArrayList getWebsites(ContentResolver cr, String contactId){
        ArrayList<String> websites = new ArrayList<>();
        String[] proj = new String[] { contactId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };
        Cursor sites = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                android.provider.ContactsContract.CommonDataKinds.Website.CONTACT_ID
                        + " = ? AND " + ContactsContract.CommonDataKinds.Website.MIMETYPE + " = ?", proj, null);

        if (sites != null && sites.getCount() > 0) {
            if(sites.moveToFirst()) {  //Move to first result is enough
                String url = sites.getString(sites.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
                websites.add(url);
            }
        }
        sites.close();
        return websites;
    }
}
