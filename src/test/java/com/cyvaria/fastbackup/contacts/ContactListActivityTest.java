/*
 * Tests the contact list screen. A contact checked before a search stays checked after the filter
 * is cleared, and the checked contacts are sent by SMS and as a vCard by mail. The selection strip
 * and the select-all box are checked as well. openFiles counts the descriptors the process still
 * holds under a folder, and is shared with the Wi-Fi Direct test.
 */
package com.cyvaria.fastbackup.contacts;

import static com.cyvaria.fastbackup.activity.RestoreContactsTest.add;
import static com.cyvaria.fastbackup.activity.RestoreContactsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.RestoreContactsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    @Test
    public void selectionSurvivesSearchAndIsSentBySmsAndMail() throws Exception {
        // Reuses the restore tests' setup: inline async tasks, a cleared FileProvider cache and a
        // launched home screen.
        new RestoreContactsTest().start();
        add("Ann", "111");
        add("Bob", "222", "223");
        add("Cy", "333", "cy@x.org");
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        EditText search = screen.findViewById(R.id.searchEdit);
        assertEquals("[Ann, Bob, Cy]", AppStart.texts(list).toString());
        // Checks Bob, the second row.
        list.getChildAt(1).findViewById(R.id.rlContainer).performClick();
        search.setText("A");
        idle();
        assertEquals("[Ann]", AppStart.texts(list).toString());
        // With the filter on "A", row 0 is Ann.
        list.getChildAt(0).findViewById(R.id.rlContainer).performClick();
        search.setText("");
        idle();
        for (int i = 0; i < 3; i++) {
            // Both selections survive the search: Ann and Bob are checked and Cy is not.
            assertEquals(i < 2, ((CheckBox) list.getChildAt(i).findViewById(R.id.chkContact)).isChecked());
        }
        // The strip lists the checked names padded with spaces, each followed by a blank
        // separator, in list order.
        assertEquals("[  Ann  ,    ,   Bob  ,    ]", AppStart.texts(screen.findViewById(R.id.lnSelectionContainer)).toString());

        screen.findViewById(R.id.imgMessage).performClick();
        idle();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Each contact is preceded by a newline and each number is followed by ";", and the body
        // ends with a " -- TopOfStack" line.
        assertEquals("\nAnn\n111;\n\nBob\n222;\n223;\n\n -- TopOfStack", sms.getStringExtra("sms_body"));
        screen.findViewById(R.id.imgMail).performClick();
        idle();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject counts the two checked contacts, and this screen's file is named
        // contacts.vcf in lower case.
        assertEquals("Contact backup [2contacts] in VCF", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("content://com.cyvaria.contactbackup.provider/external_files/contacts.vcf"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // Writing the vCard left no file open in external storage or the cache folder.
        assertEquals(0, openFiles(Environment.getExternalStorageDirectory()) + openFiles(screen.getCacheDir()));

        // Select-all adds Cy to the strip after Ann and Bob.
        screen.findViewById(R.id.chkAll).performClick();
        idle();
        assertEquals("[  Ann  ,    ,   Bob  ,    ,   Cy  ,    ]", AppStart.texts(screen.findViewById(R.id.lnSelectionContainer)).toString());
    }

    /** How many files under this folder the process holds open. */
    public static long openFiles(File folder) throws Exception {
        // The trailing slash keeps a sibling such as a folder named "sdcard2" from matching
        // "sdcard". The canonical path matches what the kernel reports for the descriptors' links.
        String path = folder.getCanonicalPath() + "/";
        // On Linux each entry of /proc/self/fd is a symbolic link to the file that descriptor
        // holds open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith(path);
                } catch (IOException e) {
                    // A descriptor closed between listing and reading its link is counted as not
                    // open.
                    return false;
                }
            }).count();
        }
    }
}
