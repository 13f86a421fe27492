/*
 * Builds, off the main thread, a text of each given contact's name followed by its phone numbers,
 * each number ending in ";", with the numbers looked up through ContactLoader. Back on the main
 * thread, it hands that text to a view intent typed for the SMS app and sets ShownFlags.isShowing
 * to true. The text collects in a field because doInBackground returns null and onPostExecute
 * reads the field.
 */
package common.app.module.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.cyvaria.fastbackup.activity.ShareContactScreen;

import java.util.List;

import app.ads.ShownFlags;
import common.core.data.contacts.util.ContactLoader;

/**
 * Builds a message of the checked contacts' names and numbers and opens it in the SMS app.
 */
public class SmsExportTask extends AsyncTask<String, String, String> {
    public final ShareContactScreen activity;
    public final List<ShareContactScreen.ContactItem> contacts;
    public String message = "";

    public SmsExportTask(ShareContactScreen activity, List<ShareContactScreen.ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public String doInBackground(String... params) {
        for (ShareContactScreen.ContactItem contact : contacts) {
            // Each contact adds a newline, its name and a newline, so the text starts with a
            // newline; e.g. Ann with 555 gives "\nAnn\n555;\n".
            message = message + "\n" + contact.name + "\n";
            for (String number : ContactLoader.getPhoneNumbers(activity, contact.contactId)) {
                message = message + number + ";" + "\n";
            }
        }
        // The result is carried by the message field, not by the task's return value.
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", message);
        // The intent gets a type and no data URI.
        smsIntent.setType("vnd.android-dir/mms-sms");
        activity.startActivity(smsIntent);
        ShownFlags.isShowing = true;
    }
}
