/*
 * Registered as the application, it hears every activity start. If an app-open ad has loaded and
 * none is on screen, it shows that ad over the starting activity with an AppOpenCallback;
 * otherwise it starts another load. Loading first begins in onCreate, and a successful load only
 * stores the ad.
 */
package com.cyvaria.fastbackup.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.AppOpenCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The application class: loads an app-open ad at start and shows a loaded one when an activity
 * starts.
 */
public class AppOpenManager extends Application implements Application.ActivityLifecycleCallbacks {

    public AppOpenAd appOpenAd;
    /**
     * Static so that other classes can see whether an ad is showing. Nothing in this class sets
     * it.
     */
    public static boolean isShowingAd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    public void loadAd() {
        AppOpenAd.load(this, new AdRequest(new AdRequest.Builder()), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // appOpenAd stays null, so the next activity start loads again.
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A start while an ad is showing, or before any load has finished, calls loadAd, so
        // several loads can be in flight at once. Whichever finishes last sets appOpenAd.
        if (!isShowingAd && appOpenAd != null) {
            appOpenAd.setFullScreenContentCallback(new AppOpenCallback(this));
            appOpenAd.show(activity);
        } else {
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
