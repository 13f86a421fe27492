/*
 * Checks the tutorial and the privacy policy screen. The tutorial's arrows step through thirteen
 * intro images and hide at each end, and pressing back bumps the ad counter once. The policy
 * screen loads its bundled HTML page into the web view and closes on its back button.
 */
package com.cyvaria.fastbackup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.cyvaria.contactbackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class TutorialAndPolicyTest {

    /** The tutorial shows introN, with these arrows visible. */
    static void assertShows(int n, boolean left, boolean right) {
        ImageView image = AppStart.current.findViewById(R.id.imgTutorial);
        // Resolves the drawable named "intro" plus n and compares it with the resource the image
        // was created from.
        int intro = image.getResources().getIdentifier("intro" + n, "drawable", image.getContext().getPackageName());
        assertEquals("intro" + n, intro, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(left ? View.VISIBLE : View.GONE, AppStart.current.findViewById(R.id.imgLeft).getVisibility());
        assertEquals(right ? View.VISIBLE : View.GONE, AppStart.current.findViewById(R.id.imgRight).getVisibility());
    }

    @Test
    public void arrowsStepThroughTheIntroImagesAndBackIsCounted() throws Exception {
        AppStart.launch(true);
        AppStart.tap("tutorial_btn");
        assertShows(1, false, true);
        // There are thirteen images: the right arrow hides only on the last one, and the left
        // arrow hides only on the first.
        for (int n = 2; n <= 13; n++) {
            AppStart.tap("imgRight");
            assertShows(n, true, n < 13);
        }
        for (int n = 12; n >= 1; n--) {
            AppStart.tap("imgLeft");
            assertShows(n, n > 1, true);
        }
        int counter = AdManager.showCounter;
        AppStart.current.onBackPressed();
        // Leaving the tutorial with back counts one more ad show.
        assertEquals(counter + 1, AdManager.showCounter);
    }

    @Test
    public void policyLoadsTheBundledPageAndBackCloses() throws Exception {
        AppStart.launch(true);
        PrivacyPolicyActivity policy = (PrivacyPolicyActivity) AppStart.tap("policy_btn");
        // The page comes from the app's assets, and the asset is checked to be real HTML.
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(policy.policyView).getLastLoadedUrl());
        assertTrue(new String(policy.getAssets().open("privacyPolicy.html").readAllBytes(), "UTF-8").contains("<html"));
        AppStart.tap("iv_back");
        assertTrue(policy.isFinishing());
    }
}
