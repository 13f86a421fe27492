// Stand-in for the ads SDK: the SDK's flags; j3 (full initialization) is off.
package e.c.b.a.e.a;

import android.content.Context;

public class dv {
    public static final uu<Boolean> j3 = new uu<>(false);

    public static void a(Context context) {
    }
}
