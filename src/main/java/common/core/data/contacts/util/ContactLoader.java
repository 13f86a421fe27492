package common.core.data.contacts.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.widget.RelativeLayout;

import com.cyvaria.fastbackup.wifidirect.FileTransferService;

import java.io.File;
import java.util.ArrayList;

import app.prefs.PreferenceReader;

/**
 * Contact list queries and the small helpers the screens share.
 */
public class ContactLoader {

    /**
     * Rows {lookup key, display name, contact id} of the contacts whose name holds keyword, sorted
     * by name. An empty keyword gives every contact.
     */
    public static ArrayList<String[]> getContacts(Context context, String keyword) {
        ArrayList<String[]> contacts = new ArrayList<>();
        // The keyword is wrapped in % on both sides, so it may match anywhere in the name. A % or
        // _ inside the keyword acts as a wildcard too.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"lookup", "display_name", "_id"}, "display_name LIKE ?",
                new String[]{"%" + keyword + "%"}, "display_name ASC");
        // A null cursor gives an empty list rather than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 lookup key, 1 display name, 2 id.
                contacts.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Every number stored for the contact id (the data1 column of its phone rows), unsorted. The
     * list is empty when the contact has none.
     */
    public static ArrayList<String> getPhoneNumbers(Context context, String contactId) {
        ArrayList<String> numbers = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"data1"}, "contact_id = ?", new String[]{contactId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
            cursor.close();
        }
        return numbers;
    }

    public static Typeface getTypeface(Context context) {
        // Builds a new Typeface on every call. The asset name "font.TTF" must match the file's
        // case exactly.
        return Typeface.createFromAsset(context.getAssets(), "font.TTF");
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public static void showAlert(Activity activity, int icon, String title, String message) {
        new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public static boolean isInternetAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // True only when there is an active network and it is connected. A network that is still
        // connecting gives false.
        return info != null && info.isConnected();
    }

    /**
     * Layout params for a view drawn at width x height on a 1080-pixel-wide design, scaled to this
     * screen's width.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(Context context, int width, int height) {
        // Example: on a 540-pixel-wide screen scale is 0.5, so 300 x 150 becomes 150 x 75. The int
        // casts truncate.
        float scale = context.getResources().getDisplayMetrics().widthPixels / 1080f;
        return new RelativeLayout.LayoutParams((int) (width * scale), (int) (height * scale));
    }

    /**
     * Sends the file over Wi-Fi Direct: to the client that reported its address when this device
     * is the group owner, else to the group owner.
     */
    public static void sendFile(Context context, File file) {
        // Only the exact text "true" selects the client address. Any other saved value selects the
        // group owner address.
        String host = readString(context, "ServerBoolean").equals("true")
                ? readString(context, "WiFiClientIp") : readString(context, "GroupOwnerAddress");
        Intent intent = new Intent(context, FileTransferService.class);
        // The service receives the path, not the file, so the file must still exist when the
        // service reads it.
        intent.putExtra("file_url", file.getAbsolutePath());
        intent.putExtra("go_host", host);
        intent.putExtra("go_port", FileTransferService.port);
        context.startService(intent);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() returns at once and writes to disk in the background.
        context.getSharedPreferences("sareesuit_shared_prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The saved value, or "" when none is saved. */
    public static String readString(Context context, String key) {
        return PreferenceReader.getPreference(context, key);
    }
}
