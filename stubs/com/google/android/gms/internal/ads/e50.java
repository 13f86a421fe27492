// Stand-in for the ads SDK: the mediation initializer.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class e50 {
    public static e50 b;

    public void a(Context context, String appId) {
    }
}
