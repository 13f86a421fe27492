// Stand-in for the ads SDK: the banner ad view.
package e.c.b.a.a;

import android.content.Context;

public class i extends k {
    public i(Context context) {
        super(context);
    }
}
