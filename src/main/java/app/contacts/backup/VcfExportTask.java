/*
 * Writes the chosen contacts into one vCard file on external storage, then hands that file to
 * WiFiDirectActivity for sending. The phases match the email export: onPreExecute removes any
 * earlier file and shows a progress bar, and doInBackground appends each contact's vCard while
 * counting failures. onPostExecute then cycles Wi-Fi, starts the send screen with the file path
 * and finishes the list activity. processedCount is the shared progress counter read by
 * onProgressUpdate.
 */
package app.contacts.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.cyvaria.fastbackup.contacts.ContactListActivity;
import com.cyvaria.fastbackup.wifidirect.WiFiDirectActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class VcfExportTask extends AsyncTask<String, String, String> {
    public final ContactListActivity activity;
    public ProgressDialog progressDialog;
    public final List<ContactItem> contacts;
    /**
     * Grows by one per contact on success and on failure, so the loop moves on after each contact
     * and stops at totalCount.
     */
    public int processedCount = 0;
    public int failedCount = 0;
    public int totalCount;
    public String fileName = "ContactsNew.vcf";
    public String filePath;

    public VcfExportTask(ContactListActivity activity, List<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        totalCount = contacts.size();
        filePath = Environment.getExternalStorageDirectory().toString() + File.separator + fileName;
    }

    @Override
    public void onPreExecute() {
        try {
            File outFile = new File(filePath);
            // Needed because the worker opens the file in append mode; a leftover file would mix
            // old contacts into the new export.
            if (outFile.exists()) {
                outFile.delete();
            }
            // Built on the activity itself as the window context.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("Exporting contacts");
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(totalCount);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        } catch (Exception e) {
            Log.v("31tarikh", "Exception12: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(String... params) {
        while (processedCount < totalCount) {
            Log.v("31tarikh", "counting: " + processedCount);
            Uri vcardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, contacts.get(processedCount).lookupKey);
            try {
                Log.v("31tarikh", "ekahne ashe 0");
                AssetFileDescriptor fd = activity.context.getContentResolver().openAssetFileDescriptor(vcardUri, "r");
                Log.v("31tarikh", "ekahne ashe 1");
                // The buffer is sized from the declared length of the provider's vCard; readFully
                // fills it or throws, which counts as a failure.
                byte[] buf = new byte[(int) fd.getDeclaredLength()];
                FileInputStream fis = fd.createInputStream();
                new DataInputStream(fis).readFully(buf);
                fd.close();
                Log.v("31tarikh", "ekahne ashe 2");
                String vcardstring = new String(buf);
                // Append mode with a fresh stream per contact joins the vCards in selection order.
                FileOutputStream out = new FileOutputStream(filePath, true);
                Log.v("31tarikh", "ekahne ashe 3");
                out.write(vcardstring.getBytes());
                out.close();
                processedCount++;
                //now i need to notify the progress - we're going to call our publisher method
                this.publishProgress();
            } catch (Exception e) {
                Log.v("31tarikh", "Exception11: " + e.getMessage());
                e.printStackTrace();
                // A failed contact is skipped without publishing progress; the bar catches up on
                // the next success.
                failedCount++;
                processedCount++;
            }
        }
        return null;
    }


    @Override
    public void onProgressUpdate(String... values) {
        try {
            progressDialog.setProgress(processedCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(String s) {
        Log.v("myApril", "vcf create hoye geche");

        // restart Wi-Fi
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        wifiManager.setWifiEnabled(true);

        Intent i = new Intent(activity.context, WiFiDirectActivity.class);
        // The receiving activity gets the mode "send" and the full path of the file just written.
        i.putExtra("type", "send");
        i.putExtra("path", filePath);
        progressDialog.dismiss();
        if (failedCount > 0) {
            // With 3 of 20 failing this shows "Could not export 3 of 20 contacts", and the
            // transfer starts anyway.
            Toast.makeText(activity, "Could not export " + failedCount + " of " + totalCount + " contacts", Toast.LENGTH_LONG).show();
        }
        activity.startActivity(i);
        // Finishing removes the contact list from the back stack once the send screen has been
        // started.
        activity.finish();
    }
}
