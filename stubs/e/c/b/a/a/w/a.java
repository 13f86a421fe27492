// Stand-in for the ads SDK: the app-open ad; a load always fails, so no instance ever exists.
package e.c.b.a.a.w;

import android.app.Activity;
import android.content.Context;

import e.c.b.a.a.f_2;
import e.c.b.a.a.l;
import e.c.b.a.a.m;

public abstract class a {
    /** Logs the request as unfilled (tag "Ads") and calls the callback's failure method at once, on the caller's thread. */
    public static void a(Context context, f_2 request, b callback) {
        d.u.a.c2("App-open ad failed to load: no fill (ads stand-in).");
        callback.a(new m("No ad to show (ads stand-in)."));
    }

    public abstract void b(l callback);

    public abstract void d(Activity activity);
}
