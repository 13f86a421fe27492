/*
 * Tests the restore options screen. Next with the default option opens the local files tabs. With
 * the email option, Next reports a missing Gmail app, then a disabled one, and starts Gmail's
 * launcher activity once it is installed and enabled. Cancel closes the screen.
 */
package com.cyvaria.fastbackup.restorecontact_options;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.LocalfileTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {

    @Test
    public void restoreOptionsOpenLocalFilesOrGmailAndCancelCloses() throws Exception {
        AppStart.launch(true);
        RestoreActivity options = (RestoreActivity) AppStart.tap("restore_btn");
        // With no option changed, Next opens the local files tabs.
        assertEquals(LocalfileTabsActivity.class, AppStart.tap("next_btn").getClass());

        // The tap moved AppStart.current to the tabs screen, so it is set back to the options
        // screen before the next taps.
        AppStart.current = options;
        AppStart.tap("email_radio");
        AppStart.tap("next_btn");
        // With no Gmail package registered, Next only shows a toast.
        assertEquals("Gmail app is not installed.", ShadowToast.getTextOfLatestToast());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName main = new ComponentName("com.google.android.gm", "com.google.android.gm.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers Gmail's main activity as a launcher activity, so the package manager can
        // resolve it.
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        pm.setApplicationEnabledSetting(main.getPackageName(), COMPONENT_ENABLED_STATE_DISABLED, 0);
        AppStart.tap("next_btn");
        // An installed but disabled Gmail app gets a different toast.
        assertEquals("Gmail app is not enabled.", ShadowToast.getTextOfLatestToast());

        pm.setApplicationEnabledSetting(main.getPackageName(), COMPONENT_ENABLED_STATE_ENABLED, 0);
        options.findViewById(R.id.next_btn).performClick(); // not tap(): Gmail is not this app's activity
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        AppStart.tap("cancel_btn");
        // Cancel finishes the options screen.
        assertTrue(options.isFinishing());
    }
}
