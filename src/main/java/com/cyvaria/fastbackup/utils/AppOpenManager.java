package com.cyvaria.fastbackup.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.AppOpenCallback;

import e.c.b.a.a.f_2;
import e.c.b.a.a.m;

/**
 * The application class: loads an app-open ad at start and shows a loaded one when an activity
 * starts.
 */
public class AppOpenManager extends Application implements Application.ActivityLifecycleCallbacks {

    public e.c.b.a.a.w.a appOpenAd;
    public static boolean isShowingAd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    public void loadAd() {
        e.c.b.a.a.w.a.a(this, new f_2(new f_2.a()), new e.c.b.a.a.w.b() {
            @Override
            public void b(e.c.b.a.a.w.a ad) {
                appOpenAd = ad;
            }

            @Override
            public void a(m loadAdError) {
                // appOpenAd stays null, so the next activity start loads again.
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!isShowingAd && appOpenAd != null) {
            appOpenAd.b(new AppOpenCallback(this));
            appOpenAd.d(activity);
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
