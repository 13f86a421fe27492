/*
 * Tests the share screen, which sends the checked contacts by SMS, by mail with a vCard
 * attachment, or as a PDF. The contacts come from a provider that reports unknown lengths for its
 * vCards. Each action is first tried with nothing checked, then with one contact found through the
 * search box, then with all contacts. The sent intents, the written files and the count of
 * unclosed streams are checked along the way. At the end the PDF path is blocked by a folder to
 * check the failure toast.
 */
package com.cyvaria.fastbackup.activity;

import static com.cyvaria.fastbackup.activity.RestoreContactsTest.add;
import static com.cyvaria.fastbackup.activity.RestoreContactsTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvaria.contactbackup.R;
import common.core.data.contacts.util.ContactLoader;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import start.AppStart;
import stubs.contacts.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ShareContactScreenTest {

    static Intent chosen(ShareContactScreen screen) {
        // The mail and PDF actions wrap their intent in a chooser, so the real intent is read from
        // the chooser's EXTRA_INTENT.
        return shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The contacts stand-in, its vCards of unknown length, as a provider may give them. */
    public static class UnknownLengthProvider extends ContactsProviderStub {
        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // The superclass's file descriptor is kept, but its length is reported as unknown, so
            // the code reading it cannot rely on a declared size.
            return new AssetFileDescriptor(super.openAssetFile(uri, mode).getParcelFileDescriptor(), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
    }

    @Test
    public void shareScreenSendsCheckedContactsBySmsVcfMailAndPdf() throws Exception {
        // Reuses the restore tests' setup: inline async tasks, a cleared FileProvider cache and a
        // launched home screen.
        new RestoreContactsTest().start();
        // Registers UnknownLengthProvider under the contacts authority, so the share screen reads
        // its vCards through it.
        Robolectric.setupContentProvider(UnknownLengthProvider.class, ContactsContract.AUTHORITY);
        add("Ann", "111");
        add("Bob", "222", "223");
        add("Cy", "333", "cy@x.org");
        ShareContactScreen screen = (ShareContactScreen) AppStart.tap("shareContact_btn");
        // The saved email becomes the recipient of the single-contact send below.
        ContactLoader.saveString(screen, "email", "me@x.org");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("[Ann, Send, Bob, Send, Cy, Send]", AppStart.texts(list).toString());
        // All three actions refuse with the same message while no contact is checked.
        for (int id : new int[]{R.id.smsView, R.id.emailView, R.id.printView}) {
            screen.findViewById(id).performClick();
            assertEquals("You have not checked any contacts", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }

        ((EditText) screen.findViewById(R.id.searchEdit)).setText("Bo");
        // Filtering is posted to the main looper, so it must be idled before the list shows the
        // result.
        idle();
        assertEquals("[Bob, Send]", AppStart.texts(list).toString());
        // Tapping a row checks that contact and shows the bottom action bar.
        list.getChildAt(0).findViewById(R.id.rlListItemContainer).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomLayout).getVisibility());
        screen.findViewById(R.id.smsView).performClick();
        idle();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS body has, for each contact, a newline, the name, and each number followed by ";"
        // and a newline.
        assertEquals("\nBob\n222;\n223;\n", sms.getStringExtra("sms_body"));
        list.getChildAt(0).findViewById(R.id.sendView).performClick();
        Intent one = chosen(screen);
        assertArrayEquals(new String[]{"me@x.org"}, one.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The single-contact mail body is the same text without the leading newline.
        assertEquals("Bob\n222;\n223;\n", one.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) screen.findViewById(R.id.searchEdit)).setText("");
        // Checks all contacts after the search is cleared.
        screen.findViewById(R.id.checkBox1).performClick();
        // An unchanged CloseGuard error count shows that every stream opened while building the
        // vCard was closed.
        int open = ShadowCloseGuard.getErrors().size();
        screen.findViewById(R.id.emailView).performClick();
        idle();
        assertEquals(open, ShadowCloseGuard.getErrors().size());
        Intent mail = chosen(screen);
        File vcf = new File(Environment.getExternalStorageDirectory(), "Contacts.vcf");
        // The subject counts the three checked contacts, and the file is shared through the app's
        // FileProvider URI.
        assertEquals("Contact backup [3contacts] in VCF", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("content://com.cyvaria.contactbackup.provider/external_files/Contacts.vcf"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(true, new String(Files.readAllBytes(vcf.toPath())).contains("FN:Cy"));

        screen.findViewById(R.id.printView).performClick();
        idle();
        Intent shared = chosen(screen);
        assertEquals("application/pdf", shared.getType());
        Uri attached = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        String pdf = new PdfTextExtractor(new PdfReader(screen.getContentResolver().openInputStream(attached))).getTextFromPage(1);
        // The PDF has one entry per phone number, so Bob appears twice and Cy's email is left out.
        // Whitespace is collapsed because the extracted spacing can vary.
        assertEquals("Your contact List : Name: Ann ( 111 ) Name: Bob ( 222 ) Name: Bob ( 223 ) Name: Cy ( 333 )",
                pdf.replaceAll("\\s+", " "));

        new File(Environment.getExternalStorageDirectory(), "contactspdf.pdf").delete();
        // A folder at the PDF's path makes writing it fail, so the screen shows a toast and starts
        // no share.
        new File(Environment.getExternalStorageDirectory(), "contactspdf.pdf/in the way").mkdirs();
        screen.findViewById(R.id.printView).performClick();
        idle();
        assertEquals("The PDF could not be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
