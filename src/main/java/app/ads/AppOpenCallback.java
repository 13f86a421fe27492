package app.ads;

import com.cyvaria.fastbackup.utils.AppOpenManager;

import e.c.b.a.a.l;

/**
 * Tracks the full-screen lifecycle of the app-open ad held by AppOpenManager.
 */
public class AppOpenCallback extends l {
    public final AppOpenManager appOpenManager;
    public AppOpenCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }
    @Override
    public void a() {
        // The used ad is dropped before loading a new one, so a shown ad is never reused.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;

        appOpenManager.loadAd();
    }
    @Override
    public void b(e.c.b.a.a.a adError) {

    }

    @Override
    public void c() {
        // Setting this flag on show lets AppOpenManager skip presenting a second ad.
        AppOpenManager.isShowingAd = true;
    }
}
