// Stand-in for the ads SDK: the banner view; it stays an empty FrameLayout (no height) and never shows an ad.
package e.c.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class k extends FrameLayout {
    public k(Context context) {
        super(context);
    }

    public void setAdSize(g size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loading is unpaid: nothing is fetched and the view stays empty. */
    public void a(f_2 request) {
    }
}
