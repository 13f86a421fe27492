// Stand-in for the ads SDK: the handler on the main thread.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public class ye0 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
