package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.LinearLayout;

import com.cyvaria.contactbackup.R;

import e.c.b.a.a.f_2;
import e.c.b.a.a.g;
import e.c.b.a.a.i;
import e.c.b.a.a.k;
import e.c.b.a.a.l;
import e.c.b.a.a.m;
import e.c.b.a.a.p;
import e.c.b.a.e.a.br;
import e.c.b.a.e.a.dv;
import e.c.b.a.e.a.e50;
import e.c.b.a.e.a.i50;
import e.c.b.a.e.a.pt;
import e.c.b.a.e.a.qt;
import e.c.b.a.e.a.rt;
import e.c.b.a.e.a.st;
import e.c.b.a.e.a.uu;
import e.c.b.a.e.a.ye0;

import java.util.ArrayList;

public class AdManager {

    public static e.c.b.a.a.z.a interstitialAd;
    /**
     * Counts navigations; an interstitial is attempted only when this reaches 6, then it resets to
     * 1.
     */
    public static int showCounter = 1;

    public static void initialize(Context context){
        // Device ids in this list get test ads instead of live ones.
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        ArrayList<String> configuredDeviceIds = new ArrayList<>();
        configuredDeviceIds.clear();
        configuredDeviceIds.addAll(testDeviceIds);
        // The two -1 values leave those request settings unspecified; only the test device list is
        // applied.
        p configuration = new p(-1, -1, null, configuredDeviceIds);

        // Store the request configuration in the SDK's settings manager
        st settingsManager = st.a();
        // Swapping the configuration under the manager's lock keeps it from changing while an
        // initialization reads it.
        synchronized (settingsManager.b) {
            p previousConfiguration = settingsManager.f;
            settingsManager.f = configuration;
            if (settingsManager.c != null) {
                previousConfiguration.getClass();
            }
        }

        e.c.b.a.a.x.c_2 completeListener = new e.c.b.a.a.x.c_2() {
            @Override
            public void a(e.c.b.a.a.x.b status) {
            }
        };

        // Start the SDK initialization unless it is already running or done
        st manager = st.a();
        synchronized (manager.b) {
            // A start already in progress only queues the listener, so initialization never runs
            // twice.
            if (manager.d_4) {
                st.a().a_3.add(completeListener);
            } else if (manager.e_3) {
                manager.c();
            } else {
                // The in-progress flag is set before any SDK call, so a second call during startup
                // takes the branch above.
                manager.d_4 = true;
                st.a().a_3.add(completeListener);
                try {
                    // Keeps the RemoteException handler reachable for the compiler
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (e50.b == null) {
                        e50.b = new e50();
                    }
                    e50.b.a(context, null);
                    manager.d(context);
                    manager.c.k2(new rt(manager));
                    manager.c.B3(new i50());
                    manager.c.b();
                    manager.c.X1(null, new e.c.b.a.c.b<>(null));
                    manager.f.getClass();
                    manager.f.getClass();
                    dv.a(context);
                    uu<Boolean> initFlag = dv.j3;
                    // When the flag is off and the version string does not end in "0", completion
                    // is posted on the main handler right away.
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

    public static void loadBanner(Context context, LinearLayout adContainer){
        // The view is added to the container after the request starts, so the banner shows once
        // loading finishes.
        k adView = new i(context);
        f_2 adRequest = new f_2(new f_2.a());
        adView.setAdSize(g.h);
        adView.setAdUnitId(context.getString(R.string.ad_banner_id));
        adView.a(adRequest);
        adContainer.addView(adView);
    }

    public static void loadInterstitial(Context context){
        f_2 adRequest = new f_2(new f_2.a());
        // Loading runs asynchronously; until the success callback fires, interstitialAd keeps its
        // previous value, possibly null.
        e.c.b.a.a.z.a.a(context, context.getString(R.string.ad_interstitial), adRequest, new e.c.b.a.a.z.b() {
            @Override
            public void b(Object item) {
                interstitialAd = (e.c.b.a.a.z.a) item;
            }

            @Override
            public void a(m loadAdError) {
                // Clearing on failure makes the next show fall back to starting the activity
                // directly.
                interstitialAd = null;
            }
        });
    }

    public static void showInterstitialOrStart(Context context, Intent intent){
        // Example: calls 1 to 5 start the activity at once; only the call made when the counter is
        // 6 may show an ad.
        if(showCounter == 6){
            showCounter = 1;
            if (interstitialAd != null) {
                // The context must be an Activity here, or this cast throws.
                interstitialAd.d((Activity) context);
            } else {
                context.startActivity(intent);
            }

            // The callback is attached after show is called, so the next activity starts on
            // dismissal (or on a failure to show) rather than immediately.
            if (interstitialAd != null) {
                interstitialAd.b(new l(){
                    public void a() {
                        // Activity start waits for the ad to close, so the user returns to the
                        // intended screen.
                        if(intent != null)
                            context.startActivity(intent);
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    public void b(e.c.b.a.a.a adError) {
                        // Called when fullscreen content failed to show; the user still goes on
                        // to the intended screen.
                        if(intent != null)
                            context.startActivity(intent);
                        Log.d("TAG", "The ad failed to show.");
                    }

                    public void c() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        }
        else{
            // The counter is never incremented here, so it only changes if other code updates it.
            context.startActivity(intent);
        }
    }

}
