/*
 * Sets up mobile ads and shows banner and interstitial ads around screen changes. initialize
 * builds a request configuration with one test device ID and stores it in the SDK's settings
 * holder under its lock. It then starts SDK initialization, or only queues a listener if
 * initialization is already running. loadBanner adds a freshly loaded banner to a given container,
 * and loadInterstitial fetches an interstitial into the static interstitialAd field.
 * showInterstitialOrStart reads that field together with the static showCounter to decide whether
 * to show the ad before starting the given intent; neither static is guarded by any lock.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.LinearLayout;

import com.cyvaria.contactbackup.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.br;
import com.google.android.gms.internal.ads.dv;
import com.google.android.gms.internal.ads.e50;
import com.google.android.gms.internal.ads.i50;
import com.google.android.gms.internal.ads.pt;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.rt;
import com.google.android.gms.internal.ads.st;
import com.google.android.gms.internal.ads.uu;
import com.google.android.gms.internal.ads.ye0;

import java.util.ArrayList;

public class AdManager {

    /**
     * Set by loadInterstitial's callback, cleared on a failed load and once the ad has shown; null
     * makes showInterstitialOrStart start the intent at once.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Starts at 1; within this class only showInterstitialOrStart writes it, resetting it to 1
     * when it equals 6.
     */
    public static int showCounter = 1;

    public static void initialize(Context context){
        // These IDs are passed as the configuration's test device list; the list is copied into a
        // second list, which is what the configuration receives.
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        ArrayList<String> configuredDeviceIds = new ArrayList<>();
        configuredDeviceIds.clear();
        configuredDeviceIds.addAll(testDeviceIds);
        // Both tags stay unspecified, the third argument is null and the copied test device list
        // goes last.
        RequestConfiguration configuration = new RequestConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED,
                RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED, null, configuredDeviceIds);

        // Store the request configuration in the SDK's settings manager
        st settingsManager = st.a();
        // The swap happens under the holder's lock, so other code that takes the same lock sees
        // either the whole old configuration or the new one.
        synchronized (settingsManager.lock) {
            RequestConfiguration previousConfiguration = settingsManager.requestConfiguration;
            settingsManager.requestConfiguration = configuration;
            // The getClass result is unused; its only effect is a NullPointerException when
            // previousConfiguration is null while c is set.
            if (settingsManager.c != null) {
                previousConfiguration.getClass();
            }
        }

        // The listener does nothing, but it is still queued or posted below like any caller's
        // listener.
        OnInitializationCompleteListener completeListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };

        // Start the SDK initialization unless it is already running or done
        st manager = st.a();
        // There are three cases under one lock. If initialization is running, the listener is only
        // queued. If it is already done, manager.c() runs and the listener is not registered.
        // Otherwise this call starts initialization.
        synchronized (manager.lock) {
            if (manager.isInitializing) {
                st.a().listeners.add(completeListener);
            } else if (manager.isInitialized) {
                manager.c();
            } else {
                // Set before the startup work, so any call that takes the lock while this is true
                // only queues its listener.
                manager.isInitializing = true;
                st.a().listeners.add(completeListener);
                try {
                    // The static instance is created on first use only, and later calls reuse it.
                    if (e50.b == null) {
                        e50.b = new e50();
                    }
                    e50.b.a(context, null);
                    manager.d(context);
                    manager.c.k2(new rt(manager));
                    manager.c.B3(new i50());
                    manager.c.b();
                    manager.c.X1(null, new ObjectWrapper<>(null));
                    manager.requestConfiguration.getClass();
                    manager.requestConfiguration.getClass();
                    dv.a(context);
                    uu<Boolean> initFlag = dv.j3;
                    // This path runs only when the flag is false and the string from manager.b()
                    // does not end in "0". It logs the message, replaces manager.g and posts a pt
                    // that holds the listener; otherwise nothing is posted here.
                    if (!br.d.c.a(initFlag).booleanValue() && !manager.b().endsWith("0")) {
                        d.u.a.c2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        manager.g = new qt(manager);
                        ye0.b.post(new pt(manager, completeListener));
                    }
                } catch (RemoteException ex) {
                    d.u.a.l2("MobileAdsSettingManager initialization failed", ex);
                }
            }
        }
    }

    /**
     * Each call adds a new AdView to the container, so two calls on one container leave two
     * banners in it. The unit ID comes from the ad_banner_id string resource and the request uses
     * default builder settings.
     */
    public static void loadBanner(Context context, LinearLayout adContainer){
        BaseAdView adView = new AdView(context);
        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.ad_banner_id));
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    public static void loadInterstitial(Context context){
        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
        // Loading is asynchronous: interstitialAd changes only when a callback fires, so a show
        // right after this call may still find null or an older ad.
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd item) {
                interstitialAd = item;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load also drops any ad kept from an earlier successful load.
                interstitialAd = null;
            }
        });
    }

    /**
     * When showCounter is 6, it is reset to 1 and the loaded ad is shown, or the intent starts at
     * once if there is none. For any other value, the intent starts directly and the counter is
     * left as it is. context must be an Activity whenever an ad is loaded, because show casts it.
     */
    public static void showInterstitialOrStart(Context context, Intent intent){
        if(showCounter == 6){
            showCounter = 1;
            if (interstitialAd != null) {
                interstitialAd.show((Activity) context);
            } else {
                context.startActivity(intent);
            }

            // The callback is attached after show is called, so the next activity starts on
            // dismissal (or on a failure to show) rather than immediately.
            if (interstitialAd != null) {
                // Setting the callback replaces any callback set earlier on this ad object.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    public void onAdDismissedFullScreenContent() {
                        if(intent != null)
                            context.startActivity(intent);
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show; the user still goes on
                        // to the intended screen.
                        if(intent != null)
                            context.startActivity(intent);
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        }
        else{
            context.startActivity(intent);
        }
    }

}
