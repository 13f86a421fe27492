// Stand-in for the ads SDK: the app-open ad; a load always fails, so no instance ever exists.
package e.c.b.a.a.w;

import android.app.Activity;
import android.content.Context;

import e.c.b.a.a.f_2;
import e.c.b.a.a.l;
import e.c.b.a.a.m;

public abstract class a {
    /** Calls the callback's failure method at once, on the caller's thread. */
    public static void a(Context context, f_2 request, b callback) {
        callback.a(new m("No ad to show (ads stand-in)."));
    }

    public abstract void b(l callback);

    public abstract void d(Activity activity);
}
