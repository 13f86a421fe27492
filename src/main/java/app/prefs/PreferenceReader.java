/*
 * Reads a string from this app's private preferences file and returns an empty string when the key
 * is absent.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceReader {
    public static String getPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("sareesuit_shared_prefs", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

}
