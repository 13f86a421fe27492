package com.cyvaria.fastbackup.activity;

import app.ads.AdManager;

/**
 * Counts a back navigation towards the next interstitial.
 */
public class BackHandler {
    public static void handleBack() {
        // Only the count changes here; nothing is shown.
        AdManager.showCounter++;
    }
}
