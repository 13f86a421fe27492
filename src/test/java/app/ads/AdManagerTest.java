/*
 * Robolectric tests of the interstitial gate that sits between home-screen taps and the screens
 * they open. AdManager.showCounter is static state that each navigation advances. The first test
 * starts it at 1 and walks five taps, seeing it climb to 5 and roll back to 1 while no ad ever
 * loads, so every tap lands directly on its screen. The second test plants an interstitial whose
 * show does nothing and captures the callback the gate installs, then checks that the screen
 * starts only once that callback reports a failed show.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.*;
import com.cyvaria.fastbackup.restorecontact_options.RestoreActivity;
import com.cyvaria.fastbackup.utils.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The banner container holds the stand-in's banner view, empty. */
    static void assertEmptyBanner(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        assertEquals(AdView.class, container.getChildAt(0).getClass());
        assertEquals(0, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }

    @Test
    public void everySixthNavigationFallsBackToTheScreenAndNoAdIsEverShown() throws Exception {
        // showCounter is static and keeps its value across tests, so it is reset here; starting at
        // 1 makes the expected sequence 2, 3, 4, 5 and then 1.
        AdManager.showCounter = 1;
        HomeActivity home = AppStart.launch(true);
        // The app-open manager asked at start and again as home started; none loaded, none shown.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("App-open")).count());
        assertNull(((AppOpenManager) RuntimeEnvironment.getApplication()).appOpenAd);
        assertNull(ShadowDialog.getLatestDialog());
        assertEmptyBanner(home);

        // The three arrays run in parallel: tap i must open screens[i] and leave showCounter at
        // counters[i]. The fifth tap rolls the counter from 5 back to 1, yet with no ad loaded the
        // settings screen still opens.
        String[] taps = {"setting_btn", "backup_btn", "shareContact_btn", "restore_btn", "setting_btn"};
        Class<?>[] screens = {SettingScreen.class, BackupActivity.class, ShareContactScreen.class, RestoreActivity.class, SettingScreen.class};
        int[] counters = {2, 3, 4, 5, 1};
        for (int i = 0; i < taps.length; i++) {
            // Resetting current to home makes every tap start from the home screen rather than
            // from the screen the previous tap opened.
            AppStart.current = home;
            Activity screen = AppStart.tap(taps[i]);
            assertSame(screens[i], screen.getClass());
            assertEquals(counters[i], AdManager.showCounter);
            // The banner check covers only the first three screens of the walk.
            if (i < 3) {
                assertEmptyBanner(screen);
            }
        }
        // Across the whole walk no interstitial was loaded into the static field.
        assertNull(AdManager.interstitialAd);
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheScreen() throws Exception {
        HomeActivity home = AppStart.launch(true);
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // This ad keeps the callback the gate hands it and shows nothing, so only a callback
        // invoked by the test decides what happens next.
        AdManager.interstitialAd = new InterstitialAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback c) { callback[0] = c; }
            public void show(Activity activity) { }
        };
        // With the counter at 6 the call takes the ad path: the next assertion confirms that no
        // activity has started before a callback result arrives.
        AdManager.showCounter = 6;
        AdManager.showInterstitialOrStart(home, new Intent(home, SettingScreen.class));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Reporting a failed show must make the gate start the intent it was holding back.
        callback[0].onAdFailedToShowFullScreenContent(new AdError("not shown"));
        // The static ad is cleared before the assertion so that it cannot leak into later tests
        // even if the assertion fails.
        AdManager.interstitialAd = null;
        assertEquals(SettingScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
