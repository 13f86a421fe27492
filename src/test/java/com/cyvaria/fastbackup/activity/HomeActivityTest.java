/*
 * Walks the home screen's buttons in a single test: a permission request that guards navigation,
 * the info dialog, sharing, store and mail links, and the exit dialog shown on back. Permission
 * results are fed in by hand through onRequestPermissionsResult. Later links are checked with
 * activity checking on, so a start succeeds only when a matching handler is installed.
 * installHandler adds such handlers one scheme at a time, so the test can see which link the
 * screen chooses as each handler appears.
 */
package com.cyvaria.fastbackup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvaria.contactbackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The five permissions the guarded taps request together, in this order.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

    /** Installs an app that handles this action for this URI scheme. */
    static void installHandler(String action, String scheme) {
        ComponentName handler = new ComponentName("handler." + scheme, "handler.Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(handler);
        pm.addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void homeAsksPermissionsShowsInfoSharesRatesMailsAndExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = AppStart.launch(false);
        ShadowActivity started = shadowOf(home);
        String web = "play.google.com/store/apps/details?id=" + home.getPackageName();

        AppStart.tap("setting_btn");
        // The settings tap requests all five permissions instead of opening the screen.
        assertArrayEquals(PERMISSIONS, started.getLastRequestedPermission().requestedPermissions);
        // The permission request shows up as a started activity; it is consumed so that later
        // checks see only the app's own starts.
        started.getNextStartedActivity(); // the system's permission dialog
        // A single denied result (-1 for write storage, 0 being granted) is enough to show the
        // toast and keep the settings screen closed.
        home.onRequestPermissionsResult(23, PERMISSIONS, new int[]{0, -1, 0, 0, 0});
        assertEquals("Oops, you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertNull(started.getNextStartedActivity());
        AppStart.tap("setting_btn");
        started.getNextStartedActivity();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Once the permissions are granted, new int[5] is all zeros, meaning every permission is
        // granted, so the pending navigation opens SettingScreen.
        home.onRequestPermissionsResult(23, PERMISSIONS, new int[5]);
        assertEquals(SettingScreen.class.getName(), started.getNextStartedActivity().getComponent().getClassName());

        AppStart.tap("appInfo_btn");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.showinfo_popup_msg_string), shadowOf(info).getMessage().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.follow();
        assertFalse(info.isShowing());

        AppStart.tap("shareApp_btn");
        Intent share = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the https link to the app's store page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + web));
        AppStart.tap("moreapps_btn");
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", started.getNextStartedActivity().getDataString());

        // From here on a start needs an installed app that handles the intent.
        shadowOf(app).checkActivities(true);
        // With no mail handler installed, the tap shows a toast instead of starting anything.
        AppStart.tap("contactUs_btn");
        assertEquals("Mail account not configured", ShadowToast.getTextOfLatestToast());
        installHandler(Intent.ACTION_SENDTO, "mailto");
        AppStart.tap("contactUs_btn");
        assertArrayEquals(new String[]{"support@mail.example"}, started.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        installHandler(Intent.ACTION_VIEW, "http");
        AppStart.tap("rateUs_btn");
        assertEquals("http://" + web, started.getNextStartedActivity().getDataString());
        installHandler(Intent.ACTION_VIEW, "market");
        String store = "market://details?id=" + home.getPackageName();
        // Once a market handler exists, rate uses the market URI rather than the web link it used
        // before.
        AppStart.tap("rateUs_btn");
        assertEquals(store, started.getNextStartedActivity().getDataString());

        // Back on home opens the exit dialog, whose rate, share and "nothnks" buttons are tapped
        // next.
        home.onBackPressed();
        AppStart.tap("rateus");
        assertEquals(store, started.getNextStartedActivity().getDataString());
        // Turning checking off lets the share chooser start without a handler being installed.
        shadowOf(app).checkActivities(false);
        AppStart.tap("shareapp");
        assertEquals(Intent.ACTION_CHOOSER, started.getNextStartedActivity().getAction());
        // Sharing from the exit dialog closes that dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second back shows a new exit dialog; "nothnks" dismisses it and finishes the home
        // screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        AppStart.tap("nothnks");
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }
}
