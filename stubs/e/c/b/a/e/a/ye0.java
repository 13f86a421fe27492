// Stand-in for the ads SDK: the handler on the main thread.
package e.c.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

public class ye0 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
