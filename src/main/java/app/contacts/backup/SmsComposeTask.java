/*
 * Builds a plain text message listing the chosen contacts and their phone numbers, then opens the
 * device's messaging screen with that text. onPreExecute shows a spinner. doInBackground queries
 * the phone numbers for each contact and stores the text in the message field. onPostExecute hands
 * that text to an SMS intent on the UI thread. If the intent cannot be started, an alert says the
 * device cannot send SMS.
 */
package app.contacts.backup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.cyvaria.fastbackup.contacts.ContactListActivity;

import java.util.ArrayList;
import java.util.List;

import app.ads.ShownFlags;

public class SmsComposeTask extends AsyncTask<String, String, String> {
    public final ContactListActivity activity;
    public ProgressDialog progressDialog;
    public final List<ContactItem> contacts;
    public String message;

    public SmsComposeTask(ContactListActivity activity, List<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public void onPreExecute() {
        try {
            progressDialog = new ProgressDialog(activity.context);
            progressDialog.setTitle("Creating message");
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(String... params) {

        String number, name = "";

        String messageBody = "";
        for (int i = 0; i < contacts.size(); i++) {
            Log.i("DREG", "Id=" + contacts.get(i).contactId);
            Context context = activity.context;
            String contactId = contacts.get(i).contactId;
            // collect all phone numbers of this contact
            ArrayList<String> phones = new ArrayList<>();
            // Queries phone rows whose contact_id matches this contact; data1 is the column that
            // holds the number for phone rows.
            Cursor cursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId},
                    null);
            // A null or empty cursor leaves phones empty, so the contact still gets its name line
            // but no numbers.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    phones.add(cursor.getString(cursor.getColumnIndex("data1")));
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // Each contact adds a name line led by a blank line, then one line per number ending
            // in a semicolon; for Ann with 111 and 222 the text grows by "\nAnn\n111;\n222;\n".
            name = "\n" + contacts.get(i).displayName;
            Log.i("DREG", name);
            messageBody = messageBody + name + "\n";
            for (int p = 0; p < phones.size(); p++) {
                number = phones.get(p);
                messageBody = messageBody + number + ";" + "\n";
            }
        }
        // A fixed signature line is appended once after all contacts, even when the list is empty.
        messageBody = messageBody + "\n -- TopOfStack";
        Log.i("DREG", "Message =" + messageBody);
        // The text travels to onPostExecute through this field; the task's result value is always
        // null.
        this.message = messageBody;
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        progressDialog.dismiss();
        Context context = activity.context;

        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("sms_body", message);
            smsIntent.setType("vnd.android-dir/mms-sms");
            // NEW_TASK lets the intent start from a Context that is not an Activity.
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(smsIntent);
            ShownFlags.isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertBuilder.setMessage("Your device has no sms sending ability")
                    .setCancelable(false)
                    .setPositiveButton("OK", new NoOpDialogListener());
            AlertDialog alert = alertBuilder.create();
            alert.setTitle("Oops ! !");
            alert.show();
        }
    }
}
