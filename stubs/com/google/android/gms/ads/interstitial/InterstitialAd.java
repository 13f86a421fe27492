// Stand-in for the ads SDK: the interstitial ad; a load always fails, so no instance ever exists.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** Logs the request as unfilled (tag "Ads") and calls the callback's failure method at once, on the caller's thread. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        d.u.a.c2("Interstitial ad failed to load: no fill (ads stand-in).");
        // The SDK itself reports a load result later, on the main thread.
        callback.onAdFailedToLoad(new LoadAdError("No ad to show (ads stand-in)."));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
