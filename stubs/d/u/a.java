// Stand-in for the ads SDK: its logging helper.
package d.u;

import android.util.Log;

public class a {
    public static void c2(String message) {
        Log.i("Ads", message);
    }

    public static void l2(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
