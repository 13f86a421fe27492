// Stand-in for the ads SDK: the banner view; it stays an empty FrameLayout (no height) and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loading is unpaid: nothing is fetched and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
