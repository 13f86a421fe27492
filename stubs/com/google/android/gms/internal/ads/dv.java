// Stand-in for the ads SDK: the SDK's flags; j3 (full initialization) is off.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class dv {
    public static final uu<Boolean> j3 = new uu<>(false);

    public static void a(Context context) {
    }
}
