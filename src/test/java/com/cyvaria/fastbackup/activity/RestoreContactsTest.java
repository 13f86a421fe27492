/*
 * Tests the restore flow under Robolectric from end to end. Each test puts contacts into the
 * device's contacts provider and writes a vCard backup file in the folder the restore screens
 * read. It then opens the restore activity, either through the home screen taps or directly with a
 * "path" extra. Other test classes import add and idle, and call start to get the same setup. book
 * reads the whole Data table ordered by _id and groups the rows by contact id, so each asserted
 * string shows both the order of contacts and the values each one holds. Async tasks run inline
 * and the main looper is idled after each action, so assertions see the finished state.
 */
package com.cyvaria.fastbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvaria.contactbackup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import start.AppStart;
import vcard.ContactRecord;
import vcard.VCardVersion;
import vcard.VcfParser;
import vcard.parameter.EmailType;
import vcard.parameter.TelephoneType;
import vcard.property.FormattedName;

@RunWith(RobolectricTestRunner.class)
public class RestoreContactsTest {

    @Before
    public void start() throws Exception {
        // Every AsyncTask runs at once on the calling thread, so a restore has finished by the
        // time the click or setup that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // roots of an earlier test's storage
        AppStart.launch(true);
    }

    /** Adds a contact through RawContacts and Data: a name, then numbers and emails (those with '@'). */
    public static void add(String name, String... values) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // A bare RawContacts insert only serves to get the raw contact id that every Data row
        // below links to.
        long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
        for (int i = -1; i < values.length; i++) {
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            // A value containing '@' is filed as an email and anything else as a phone number; rec
            // uses the same rule.
            v.put(Data.MIMETYPE, i < 0 ? StructuredName.CONTENT_ITEM_TYPE : values[i].contains("@") ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE);
            v.put(Data.DATA1, i < 0 ? name : values[i]);
            cr.insert(Data.CONTENT_URI, v);
        }
    }

    /** Every contact as "name value value", by contact id. */
    public static String book() {
        // Keying by contact id makes the output list contacts in id order, which here is the order
        // they were created.
        TreeMap<Long, String> rows = new TreeMap<>();
        // Sorting by _id returns each contact's name row before its values, and the values in
        // insert order.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[]{"contact_id", "display_name", "mimetype", "data1"}, null, null, "_id")) {
            while (c.moveToNext()) {
                // The first row seen for a contact starts its entry from the display name, and
                // later rows extend that entry.
                String row = rows.containsKey(c.getLong(0)) ? rows.get(c.getLong(0)) : c.getString(1);
                // A name row adds nothing because the display name already starts the entry. Any
                // other row appends its data1, so Ann with 111 becomes "Ann", then "Ann 111".
                rows.put(c.getLong(0), c.getString(2).equals(StructuredName.CONTENT_ITEM_TYPE) ? row : row + " " + c.getString(3));
            }
        }
        return String.join(", ", rows.values());
    }

    /** A backup record, values as in add. */
    static ContactRecord rec(String name, String... values) {
        ContactRecord rec = new ContactRecord();
        rec.add(new FormattedName(name));
        for (String value : values) {
            // Using the same '@' rule as add means rec and add given the same arguments describe
            // the same contact data.
            if (value.contains("@")) rec.addEmail(value, EmailType.get("Home"));
            else rec.addPhoneNumber(value, TelephoneType.get("Mobile"));
        }
        return rec;
    }

    /** A backup file as the backup task writes it: one vCard 3.0 per record, each followed by a line break. */
    static File backup(ContactRecord... recs) throws Exception {
        // The file goes in the folder the local files list reads. The file name is fixed, so each
        // call overwrites the previous backup.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/ContactBackup Storage/VCF files");
        dir.mkdirs();
        File file = new File(dir, "backup.vcf");
        try (FileWriter out = new FileWriter(file)) {
            for (ContactRecord rec : recs) {
                // Each record gets its own writer, so a line separator can be written after each
                // vCard.
                VcfParser.CollectionWriter writer = new VcfParser.CollectionWriter(Arrays.asList(rec));
                writer.targetVersion = VCardVersion.V3_0;
                writer.write(out);
                out.write(System.lineSeparator());
            }
        }
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void restore(ContactRecord... recs) throws Exception {
        // Passing the backup path as the "path" extra skips the navigation screens that the first
        // test walks through.
        Intent intent = new Intent().putExtra("path", backup(recs).getAbsolutePath());
        Robolectric.buildActivity(RestoreContactsActivity.class, intent).setup();
        // Idling runs the dialogs and results that the restore posts to the main looper.
        idle();
    }

    /** Clicks a button of the showing dialog; returns the text the dialog showed. */
    static String click(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.currentProcessResult);
        // A single-contact dialog shows currentProcessResult and the summary dialog shows
        // currentProcessResultForAllResults, so whichever one exists is used.
        text = text != null ? text : dialog.findViewById(R.id.currentProcessResultForAllResults);
        // The text view is found before the click because the click can dismiss this dialog and
        // show the next one. The returned text is therefore what the clicked dialog showed.
        dialog.findViewById(button).performClick();
        idle();
        return text.getText().toString();
    }

    @Test
    public void restoreFromLocalFilesAddsNewCountsDuplicatesAndReplacesPartialMatches() throws Exception {
        // The existing book holds three contacts. The backup has an Ann whose number differs only
        // in punctuation, a Bob and a Pat with other numbers, and the new contacts Cy and Dee.
        add("Ann", "111");
        add("Bob", "222");
        add("Pat O'Neil", "444");
        backup(rec("Ann", "(1) 1-1"), rec("Bob", "999"), rec("Cy", "333", "cy@x.org"), rec("Dee", "dee@x.org"), rec("Pat O'Neil", "555"));

        AppStart.tap("restore_btn");
        AppStart.tap("next_btn");
        ((ListView) AppStart.current.findViewById(R.id.localFilesListview)).performItemClick(null, 0, 0);
        // Chooses the first entry of the dialog's option list and then confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.follow();

        // New contacts are added after the existing ones, while Ann, Bob and Pat are still
        // unchanged because the partial matches wait for a choice.
        assertEquals("Ann 111, Bob 222, Pat O'Neil 444, Cy 333 cy@x.org, Dee dee@x.org", book());
        // While partial matches await a choice, the summary dialog hides its OK button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.okForAllResults).getVisibility());
        assertEquals("Total 1 new contacts added. 1 duplicates skipped. 2 contacts partly match existing ones and need your choice.",
                click(R.id.replcaeBtnForAllResults));
        // Replacing removes the old Bob and Pat and adds the backup's versions as new contacts, so
        // they now come after Cy and Dee.
        assertEquals("Ann 111, Cy 333 cy@x.org, Dee dee@x.org, Bob 999, Pat O'Neil 555", book());
    }

    @Test
    public void partialMatchesFollowEachChoice() throws Exception {
        // Each of the five contacts has its lowercase letter as its phone number, so each backup
        // record below only partly matches one of them.
        for (String n : new String[]{"A", "B", "C", "D", "E"}) add(n, n.toLowerCase());
        restore(rec("A", "1"), rec("B", "2"), rec("C", "3"), rec("D", "4"), rec("E", "5"));
        // Opens the per-contact dialogs for the partial matches one by one.
        click(R.id.myActionsForAllResults);
        assertEquals("Name: A \nNumber: 1 \n", click(R.id.replcaeBtn));
        click(R.id.mergeBtn);
        click(R.id.ignoreBtn);
        // Merge-all on D also applies to E. In this book a merge keeps the old contact and adds
        // the backup's values as another contact, while the replaced A loses its old entry.
        assertEquals("Name: D \nNumber: 4 \n", click(R.id.mergeAllBtn));
        assertEquals("B b, C c, D d, E e, A 1, B 2, D 4, E 5", book());

        restore(rec("A", "6"), rec("C", "7"));
        click(R.id.myActionsForAllResults);
        // Replace-all removes A 1 and C c and adds the backup's A 6 and C 7 at the end.
        click(R.id.replcaeAllBtn);
        assertEquals("B b, D d, E e, B 2, D 4, E 5, A 6, C 7", book());
        restore(rec("A", "8"), rec("C", "9"));
        click(R.id.myActionsForAllResults);
        // Ignore-all leaves the book unchanged and closes the dialog.
        click(R.id.ignoreAllBtn);
        assertEquals("B b, D d, E e, B 2, D 4, E 5, A 6, C 7", book());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        restore(rec("A", "10"));
        // With a single partial match, merging straight from the summary dialog adds A 10 as a
        // further contact.
        click(R.id.mergeBtnForAllResults);
        assertEquals("B b, D d, E e, B 2, D 4, E 5, A 6, C 7, A 10", book());
    }

    @Test
    public void backupInTheAppsFormatRestoresOnAnEmptyBookAsItWas() throws Exception {
        // The comma, semicolon and backslash are characters that vCard escapes, and the length
        // makes the 3.0 writer fold the name line. Restoring it intact therefore checks both
        // unescaping and unfolding.
        String longName = "Smith, Jr.; Bob \\ the builder of very long names that fold over two lines";
        restore(rec("Ann", "+1 555 0100", "555-0101", "ann@x.org", "ann@work.example.org"), rec(longName, "222"), rec("Dee", "dee@x.org"));

        assertEquals("Ann +1 555 0100 555-0101 ann@x.org ann@work.example.org, " + longName + " 222, Dee dee@x.org", book());
        // With no partial matches the summary dialog shows its OK button.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.okForAllResults).getVisibility());
        assertEquals("Total 2 new contacts added. No duplicates found. ", click(R.id.okForAllResults));
    }
}
