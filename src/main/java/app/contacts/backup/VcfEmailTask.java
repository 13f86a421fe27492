/*
 * Exports the chosen contacts to one vCard file on external storage and offers it as an email
 * attachment. onPreExecute deletes any earlier file and shows a horizontal progress bar sized to
 * the contact count. doInBackground appends each contact's vCard to the file and counts failures.
 * onPostExecute parses the result to count records for the subject, then opens an email chooser
 * with the file attached through a FileProvider. processedCount is shared between the worker loop
 * and onProgressUpdate.
 */
package app.contacts.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvaria.fastbackup.contacts.ContactListActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import vcard.ContactRecord;
import vcard.VcfParser;

public class VcfEmailTask extends AsyncTask<String, String, String> {
    public final ContactListActivity activity;
    public ProgressDialog progressDialog;
    public final List<ContactItem> contacts;
    /**
     * Advances once per contact whether the export succeeds or fails, so the loop stops once it
     * reaches totalCount.
     */
    public int processedCount = 0;
    public int failedCount = 0;
    /**
     * Fixed at construction from the list size; it is also the progress bar's maximum.
     */
    public int totalCount;
    public String fileName = "contacts.vcf";
    public String filePath;

    public VcfEmailTask(ContactListActivity activity, List<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        totalCount = contacts.size();
        filePath = Environment.getExternalStorageDirectory().toString() + File.separator + fileName;
    }

    @Override
    public void onPreExecute() {
        try {
            File outFile = new File(filePath);
            // The worker appends to this path, so an old file must go first or its contacts would
            // be included again.
            if (outFile.exists()) {
                outFile.delete();
            }
            progressDialog = new ProgressDialog(activity.context);
            progressDialog.setTitle("Exporting contacts");
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(totalCount);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        } catch (Exception e) {
            Log.v("myad", "Exception paise 0: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(String... params) {

        Log.v("myad",("PATH: "+ filePath));

        // Each pass handles contacts.get(processedCount); an empty list skips the loop and writes
        // nothing.
        while (processedCount < totalCount) {

            Log.v("myad", "loop er vitore: " + processedCount);

            try {
                FileOutputStream out;

                // The lookup key appended to CONTENT_VCARD_URI selects that one contact's vCard
                // from the contacts provider.
                Uri vcardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, contacts.get(processedCount).lookupKey);
                AssetFileDescriptor fd = activity.context.getContentResolver().openAssetFileDescriptor(vcardUri, "r");

                FileInputStream fis = fd.createInputStream();
                Log.v("myad", "ekhane ashe 0");

                // The buffer is sized from the descriptor's declared length, and readFully either
                // fills it completely or throws.
                byte[] buf = new byte[(int) fd.getDeclaredLength()];
                Log.v("myad", "ekhane ashe 1");

                new DataInputStream(fis).readFully(buf);
                fd.close();
                String vcardstring = new String(buf);

                // Opening in append mode with a new stream per contact joins the vCards one after
                // another in the same file.
                out = new FileOutputStream(filePath, true);
                out.write(vcardstring.getBytes());
                out.close();
                processedCount++;
                //now i need to notify the progress - we're going to call our publisher method
                this.publishProgress();
            } catch (Exception e) {
                Log.v("myad", "Exception paise 1: " + e.getMessage());
                e.printStackTrace();
                // Any failure is counted and skipped without a progress update; the next
                // successful pass brings the bar up to date.
                failedCount++;
                processedCount++;
            }
        }
        return null;
    }


    @Override
    public void onProgressUpdate(String... values) {
        try {
            // Reads the shared counter rather than the published values, which are empty.
            progressDialog.setProgress(processedCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(String s) {
        progressDialog.dismiss();
        Context context = activity.context;
        File file = new File(filePath);

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String text = "Full backup of your contact book is in the attachment. At the time you need to restore, simply find this mail from your inbox & tap on the attachment from any smartphone (iphone, android..) that supports .vcf, All contacts will be added to your phone book in few seconds/minutes (depending on contact list size).\n" +
                "\n" +
                "IMPORTANT: Please send this mail to yourself only and do not delete. Brightleaf Apps won't access, save or store your backups.\n" +
                "\n" +
                "Some email providers may block mails if the attachment size is too large. Please try with another email account to backup your file in that case.";


        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        // If parsing throws IOException the subject is left unset, but the email still opens.
        List<ContactRecord> records = null;
        try {
            records = VcfParser.fromFile(file).parse();
            int contactCount = records.size();
            // With 8 records the subject reads "Contact backup [8contacts] in VCF".
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact backup [" + contactCount + "contacts] in VCF");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The authority is the package name plus ".provider", which must match the app's
            // declared FileProvider; read permission is granted so the receiving mail app can open
            // the file.
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        emailIntent.setType("vnd.android.cursor.dir/email");
        // For example, 2 failures out of 10 shows "Could not export 2 of 10 contacts" before the
        // chooser opens.
        if (failedCount > 0) {
            Toast.makeText(context, "Could not export " + failedCount + " of " + totalCount + " contacts", Toast.LENGTH_LONG).show();
        }
        context.startActivity(Intent.createChooser(emailIntent, "Email:"));
        Log.v("myad", "kaaj shesh!!");
    }
}
