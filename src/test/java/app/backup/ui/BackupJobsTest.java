/*
 * End-to-end Robolectric tests of the backup flows: writing VCF and PDF files to external storage,
 * mailing a VCF, and the local-files screen that lists, restores, shares and deletes those files.
 * Before each test, start seeds three contacts through the contacts provider. Each test then
 * drives the UI with AppStart taps and reads the results back from the Download folder. AsyncTask
 * work runs synchronously at execute, so a tap returns with the file already written, while
 * progress and results still pass through the main looper. File names are matched against DAY,
 * which is computed once when the class loads.
 */
package app.backup.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.BackupActivity;
import com.cyvaria.fastbackup.activity.HomeActivity;
import com.cyvaria.fastbackup.activity.LocalfileTabsActivity;
import com.cyvaria.fastbackup.activity.RestoreContactsActivity;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    /**
     * Today's date in the same yyyy_MM_dd pattern that appears in the expected backup file names.
     */
    static final String DAY = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
    HomeActivity home;

    @Before
    public void start() throws Exception {
        // doInBackground runs at execute(); the main looper then delivers progress and results
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its roots statically, and each test has its own external storage
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        home = AppStart.launch(true);
        // Bob has only a phone, Carol only an email, and Alice one row of every data kind. Carol,
        // without a phone, is absent from every VCF and PDF the tests expect, which is why the
        // counts read 2 rather than 3.
        contact("Bob", phone("555-0102"));
        contact("Carol", new Object[]{Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "carol@x.org", Email.TYPE, Email.TYPE_HOME});
        contact("Alice", phone("555-0101"),
                new Object[]{Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "alice@x.org", Email.TYPE, Email.TYPE_WORK},
                new Object[]{Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "Engineer"},
                new Object[]{Im.CONTENT_ITEM_TYPE, Im.DATA, "alice.s", Im.PROTOCOL, Im.PROTOCOL_SKYPE},
                new Object[]{StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "1 Main St", StructuredPostal.CITY,
                        "Springfield", StructuredPostal.POSTCODE, "62701", StructuredPostal.TYPE, StructuredPostal.TYPE_HOME},
                new Object[]{Note.CONTENT_ITEM_TYPE, Note.NOTE, "Likes tea"},
                new Object[]{Website.CONTENT_ITEM_TYPE, Website.URL, "http://alice.example"},
                new Object[]{Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1990-01-02", Event.TYPE, Event.TYPE_BIRTHDAY},
                new Object[]{Relation.CONTENT_ITEM_TYPE, Relation.NAME, "Bob", Relation.TYPE, Relation.TYPE_SPOUSE});
    }

    /**
     * Inserts one raw contact, its display-name row and the given data rows in a single batch.
     * Operation 0 creates the raw contact, and every later row points back to it.
     */
    static void contact(String name, Object[]... rows) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account name creates a local contact that belongs to no sync account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
        ops.add(row(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name));
        for (Object[] r : rows) {
            ops.add(row(r));
        }
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * kv[0] is the MIME type, and the remaining entries alternate column name and value. For
     * example, phone("555-0101") yields the Phone MIME type, NUMBER=555-0101 and TYPE=TYPE_MOBILE.
     * An odd number of entries after kv[0] would make kv[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    static ContentProviderOperation row(Object... kv) {
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, kv[0]);
        for (int i = 1; i < kv.length; i += 2) {
            b.withValue((String) kv[i], kv[i + 1]);
        }
        return b.build();
    }

    static Object[] phone(String number) {
        return new Object[]{Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE, Phone.TYPE_MOBILE};
    }

    /**
     * All backup output the tests check lives under Download on the test's external storage, which
     * is fresh for each test.
     */
    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + path);
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Opens the backup screen from home, taps each option id in the order given, then taps the
     * start button "btn". With no taps the default destination is used, which the email test shows
     * to be mail.
     */
    void backup(String... taps) {
        AppStart.current = home;
        AppStart.tap("backup_btn");
        for (String id : taps) {
            AppStart.tap(id);
        }
        AppStart.tap("btn");
    }

    /**
     * Converts CRLF to LF and splits on runs of newlines, so several cards become one flat list of
     * non-empty lines however they are separated.
     */
    static List<String> cards(String vcf) {
        return Arrays.asList(vcf.replace("\r\n", "\n").trim().split("\n+"));
    }

    @Test
    public void sdcardVcfBackupWritesOneCardPerContactWithAPhoneThenOpensLocalFiles() throws Exception {
        backup("sdcard");
        // "2/2" is the progress counter once both contacts with a phone have been written.
        assertEquals("2/2", ((TextView) AppStart.current.findViewById(R.id.process_counter)).getText().toString());
        AppStart.follow();

        assertEquals(LocalfileTabsActivity.class, AppStart.current.getClass());
        // The expected lines fix the card order (Alice before Bob, by name) and the field order
        // inside a card. A relation is written with its raw numeric type, 14.
        assertEquals(Arrays.asList("BEGIN:VCARD", "VERSION:3.0", "FN:Alice", "TEL;TYPE=Mobile:555-0101",
                "EMAIL;TYPE=Work:alice@x.org", "ORG:Acme;Engineer", "IMPP:skype:alice.s",
                "ADR;TYPE=Home:;;1 Main St;Springfield;;62701;", "NOTE:Likes tea", "URL:http://alice.example",
                "BDAY:1990-01-02", "RELATED;TYPE=14:Bob", "END:VCARD",
                "BEGIN:VCARD", "VERSION:3.0", "FN:Bob", "TEL;TYPE=Mobile:555-0102", "END:VCARD"),
                cards(read(file("ContactBackup Storage/VCF files/Contacts_" + DAY + ".vcf"))));
    }

    @Test
    public void secondBackupOnTheSameDayKeepsOrReplacesTheFileAndFieldsFollowTheOptions() throws Exception {
        File vcf = file("ContactBackup Storage/VCF files/Contacts_" + DAY + ".vcf");
        backup("sdcard");
        AppStart.follow();
        String first = read(vcf);
        contact("Dan", phone("555-0104"));
        // Every advanced option is switched off, so the next fresh file should contain only name
        // fields, as the final assertion checks.
        for (String option : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.advanced_backup)) {
            PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean(option, false).commit();
        }

        backup("sdcard");
        // A second backup on the same day asks about the existing file. Its message counts the 2
        // contacts already in that file, not the 3 with a phone that now exist.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("containing 2 contacts"));
        // The positive button keeps the old file: its content is unchanged, even though Dan was
        // added and fields were switched off.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.follow();
        assertEquals(first, read(vcf));
        assertEquals(LocalfileTabsActivity.class, AppStart.current.getClass());

        backup("sdcard");
        // The negative button replaces the file with a fresh backup of Alice, Bob and Dan that
        // holds only FN lines.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppStart.follow();
        assertEquals(Arrays.asList("BEGIN:VCARD", "VERSION:3.0", "FN:Alice", "END:VCARD", "BEGIN:VCARD", "VERSION:3.0",
                "FN:Bob", "END:VCARD", "BEGIN:VCARD", "VERSION:3.0", "FN:Dan", "END:VCARD"), cards(read(vcf)));
    }

    @Test
    public void emailBackupWritesContactsVcfAndOpensAChooserToTheSavedAddress() throws Exception {
        // The mail address is read from this preferences file under the key "email".
        home.getSharedPreferences("sareesuit_shared_prefs", 0).edit().putString("email", "me@mail.org").commit();
        backup();

        Intent chooser = shadowOf(AppStart.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"me@mail.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject embeds the count 2, the number of contacts with a phone.
        assertEquals("Contact backup [2contacts] in VCF", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File vcf = file("ContactBackup Storage/Contacts.vcf");
        // The file is shared as a FileProvider content URI, not a file URI, and the space in the
        // folder name is percent-encoded as %20.
        assertEquals(Uri.parse("content://com.cyvaria.contactbackup.provider/external_files/Download/ContactBackup%20Storage/Contacts.vcf"),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // Unlike the per-day file, this one has a fixed name and sits directly in the storage
        // folder, and it carries the full fields.
        assertTrue(read(vcf).contains("FN:Alice") && read(vcf).contains("FN:Bob"));
        assertTrue(read(vcf).contains("ORG:Acme;Engineer") && read(vcf).contains("BDAY:1990-01-02"));
        assertTrue(AppStart.current.isFinishing());
    }

    @Test
    public void pdfBackupListsNamesAndNumbersSortedByNameThenOpensLocalFiles() throws Exception {
        // A plain file is placed at the PDF folder's path, so the folder cannot be created and the
        // save-error path runs.
        File blocked = file("Contact BackUp/Pdf Files");
        blocked.getParentFile().mkdirs();
        blocked.createNewFile();
        backup("sdcard", "chkPdf");
        assertEquals("The PDF could not be saved.", ShadowToast.getTextOfLatestToast());
        // After the failure the user stays on the backup screen. Deleting the blocking file lets
        // the next run succeed.
        assertEquals(BackupActivity.class, AppStart.current.getClass());
        blocked.delete();

        backup("sdcard", "chkPdf");

        assertEquals(LocalfileTabsActivity.class, AppStart.current.getClass());
        File[] pdfs = file("Contact BackUp/Pdf Files").listFiles();
        assertEquals(1, pdfs.length);
        // The name is the date, a space, and two two-digit groups joined by an underscore. Exactly
        // one PDF exists, so the failed run left nothing behind.
        assertTrue(pdfs[0].getName().matches("Contacts_" + DAY + " \\d\\d_\\d\\d\\.pdf"));
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // Runs of spaces are collapsed and the text is split on newlines together with the
        // whitespace around them. The result is a title line, then one "name ( number )" line per
        // contact with a phone, sorted by name.
        assertEquals(Arrays.asList("Your contact list", "Alice ( 555-0101 )", "Bob ( 555-0102 )"),
                Arrays.asList(text.replaceAll(" +", " ").trim().split("\\s*\n\\s*")));
    }

    @Test
    public void localFilesScreenListsVcfAndPdfFilesWithTheirActions() throws Exception {
        File vcf = file("ContactBackup Storage/VCF files/old.vcf");
        File pdf = file("Contact BackUp/Pdf Files/old.pdf");
        vcf.getParentFile().mkdirs();
        pdf.getParentFile().mkdirs();
        // The file holds two cards, so its row should read "2 contacts". The PDF holds a single
        // byte, since its list row shows only the name and the date.
        Files.write(vcf.toPath(), "BEGIN:VCARD\nFN:A\nEND:VCARD\nBEGIN:VCARD\nFN:B\nEND:VCARD\n".getBytes());
        Files.write(pdf.toPath(), new byte[]{1});
        // The date is parsed in the default time zone and is expected back in the same format in
        // both tabs' rows.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 09:07:08").getTime();
        vcf.setLastModified(time);
        pdf.setLastModified(time);
        AppStart.tap("restore_btn");
        LocalfileTabsActivity tabs = (LocalfileTabsActivity) AppStart.tap("next_btn");

        VcfFilesFragment vcfTab = (VcfFilesFragment) tab(tabs, "VCF Files");
        assertEquals(Arrays.asList("old.vcf", "2024-03-05 09:07:08", "2 contacts"), row(vcfTab.listView));
        // Index -1 only opens the option dialog and reads its items.
        assertEquals(Arrays.asList("Restore", "Share", "Delete"), choose(vcfTab.listView, -1));
        choose(vcfTab.listView, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the restore finishes on the main looper, so the looper is idled before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restore = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RestoreContactsActivity.class.getName(), restore.getComponent().getClassName());
        assertEquals(vcf.getPath(), restore.getStringExtra("path"));
        choose(vcfTab.listView, 1);
        assertShared(tabs, Intent.ACTION_SEND, "old.vcf");
        // Deleting the only file empties the list and shows the empty-state text in the status
        // view.
        choose(vcfTab.listView, 2);
        assertFalse(vcf.exists());
        assertEquals(tabs.getString(R.string.nocontactfile_exists_toshow_string), vcfTab.statusView.getText().toString());

        // After the switch to the PDF tab, idling the looper lets its fragment be added so that it
        // can be found by tag.
        tabs.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        PdfFilesFragment pdfTab = (PdfFilesFragment) tab(tabs, "PDF Files");
        assertEquals(Arrays.asList("old.pdf", "2024-03-05 09:07:08"), row(pdfTab.listView));
        assertEquals(Arrays.asList("Open", "Share", "Delete"), choose(pdfTab.listView, 0));
        // Open sends a chooser wrapping ACTION_VIEW with a plain file URI, while Share uses the
        // content provider.
        assertEquals(Uri.fromFile(pdf), chosen(tabs, Intent.ACTION_VIEW).getData());
        choose(pdfTab.listView, 1);
        assertShared(tabs, Intent.ACTION_SEND, "old.pdf");
        choose(pdfTab.listView, 2);
        assertFalse(pdf.exists());
        assertEquals(tabs.getString(R.string.nocontactfile_exists_toshow_string), pdfTab.statusView.getText().toString());

        // A fresh screen launched with key_index 1 starts on the PDF tab, and that tab's icon uses
        // the pressed drawable.
        tabs = Robolectric.buildActivity(LocalfileTabsActivity.class, new Intent().putExtra("key_index", 1)).setup().get();
        ImageView pdfIcon = tabs.pdfTabView.findViewById(R.id.tvTitle);
        assertEquals(R.drawable.tab_press_pdf, shadowOf(pdfIcon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Each tab's fragment is registered under its tab title, such as "VCF Files" or "PDF Files".
     */
    static Fragment tab(AppCompatActivity tabs, String tag) {
        return tabs.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Builds the first row's view directly from the adapter and returns every text in it, without
     * needing the list to be laid out.
     */
    static List<String> row(ListView list) {
        return AppStart.texts(list.getAdapter().getView(0, null, list));
    }

    /** Clicks the first file, then the option at index (none if -1); returns the dialog's options. */
    static List<String> choose(ListView list, int index) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        if (index >= 0) {
            shadowOf(dialog).clickOnItem(index);
        }
        return items;
    }

    /**
     * The next started activity must be a chooser; the intent it wraps is returned after its
     * action is checked.
     */
    static Intent chosen(AppCompatActivity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /**
     * The stream must be a content URI from the app's provider that ends in "/" plus the file
     * name; the URI string is used as the failure message.
     */
    static void assertShared(AppCompatActivity activity, String action, String name) {
        Uri stream = chosen(activity, action).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith("content://com.cyvaria.contactbackup.provider/")
                && stream.toString().endsWith("/" + name));
    }
}
