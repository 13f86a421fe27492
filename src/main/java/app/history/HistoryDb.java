/*
 * Holds shared names and helpers for the history store: the table name and column projections for
 * queries, a flag read from default shared preferences, a quote-doubling helper, and a helper that
 * closes a cursor and database.
 */
package app.history;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

public final class HistoryDb
{
    public static final String TABLE_NAME = "d";

    public static final String[] COLUMNS = {
            "text", "display", "format", "timestamp", "details"
    };

    public static final String[] COUNT_COLUMN = {
            "COUNT(1)"
    };

    public static final String[] ID_COLUMN = {
            "id"
    };

    public static final String[] ID_DETAILS_COLUMNS = {
            "id", "details"
    };

    public final Activity activity;
    public final boolean historyEnabled;

    public HistoryDb(Activity activity)
    {
        this.activity = activity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // History counts as enabled unless preferences_history was saved as false; a missing key
        // gives true.
        this.historyEnabled = prefs.getBoolean("preferences_history", true);
    }

    // Doubles double quotes so the value can sit inside a quoted SQL string.
    public static String escapeSql(String value)
    {
        // A null value yields an empty string rather than a null.
        if (value == null) {
            return "";
        }
        return value.replace("\"", "\"\"");
    }

    /**
     * Closes the cursor before its database; a null argument is skipped.
     */
    public static void closeResources(Cursor cursor, SQLiteDatabase database)
    {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }
}
