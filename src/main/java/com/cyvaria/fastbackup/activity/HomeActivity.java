/*
 * Runs the app's home menu. onCreate makes this activity the click listener for every button,
 * loads the banner and interstitial ads, and clears the app's notifications. onClick sends each
 * button to a screen, a store page, a share chooser or a mail app. Seven contact-related screens
 * first go through checkPermissions. If a permission is missing, the system prompt is shown, and
 * onRequestPermissionsResult uses pendingAction, set by the last gated click, to open the screen
 * that was asked for. Pressing back shows a rate/share/exit dialog instead of leaving at once.
 */
package com.cyvaria.fastbackup.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdManager;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.contacts.ContactListActivity;
import com.cyvaria.fastbackup.restorecontact_options.RestoreActivity;
import com.cyvaria.fastbackup.wifidirect.WiFiDirectActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each button is bound in onCreate and shares this activity as its OnClickListener, so onClick
     * tells them apart only by view id.
     */
    public ImageView backupButton, restoreButton, scanButton, settingButton, shareContactButton,
            policyButton, moreAppsButton, tutorialButton, appInfoButton, shareAppButton, rateUsButton, contactUsButton,
            wifiSendButton, wifiReceiveButton;

    /**
     * checkPermissions refills this list on each call with the permissions not yet granted.
     * onRequestPermissionsResult compares its size with the number of results, so it must not
     * change between the request and the answer.
     */
    public List<String> permissionsNeeded = new ArrayList<String>();
    /**
     * Holds which gated screen the last click asked for. It stays empty until a gated button is
     * pressed; while empty, onRequestPermissionsResult starts nothing.
     */
    public String pendingAction = "";
    /**
     * Sent with every permission request; onRequestPermissionsResult never reads its requestCode
     * argument.
     */
    public int requestCode = 23;

    /**
     * Replaces the default back behaviour with an exit dialog. The activity closes only from the
     * "no thanks" row. An exception while building the dialog is caught, and then the back press
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.e("TAG", "onBackPressed: ");
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit1);
            // The width is the device's full screen width in pixels minus 50, so a 1080 px screen
            // gives 1030 px, and the height wraps the content. The layout is set on the window
            // before show.
            dialog.getWindow().setLayout(Resources.getSystem().getDisplayMetrics().widthPixels - 50,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The back key can cancel the dialog and leave the app running, but touches outside
            // the dialog are ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // These views are looked up after show. Each one gets the bundled font, and a separate
            // Typeface is loaded from assets for each view.
            TextView tv = dialog.findViewById(R.id.ptxt);
            TextView tv1 = dialog.findViewById(R.id.ptxt1);
            TextView tv2 = dialog.findViewById(R.id.ptxt2);
            TextView tv3 = dialog.findViewById(R.id.ptxt3);
            TextView tv4 = dialog.findViewById(R.id.ptxt4);
            tv.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
            tv1.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
            tv2.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
            tv3.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
            tv4.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));

            LinearLayout rateus = (LinearLayout) dialog.findViewById(R.id.rateus);
            LinearLayout shareapp = (LinearLayout) dialog.findViewById(R.id.shareapp);
            LinearLayout nothnks = (LinearLayout) dialog.findViewById(R.id.nothnks);


            rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tries a store app first through the market scheme. If no app handles it,
                        // ActivityNotFoundException is caught and the store web page for the same
                        // package is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody =
                                "Fast Contact Backup"
                                        + "\n\n" +
                                        "Backup & restore your contacts in one click"
                                        + "\n\n" +
                                        "https://play.google.com/store/apps/details?id=" + "com.example.contactbackup"
                                        + "\n\n";
                        String shareSub = getString(R.string.app_name);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "choose one"));
                        // The dialog is dismissed only after the chooser starts. Any exception in
                        // this block is swallowed and leaves the dialog on screen.
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            });

            nothnks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // HomeActivity.super calls the framework's back handling directly, skipping
                    // this override so the dialog does not appear again. finish then closes the
                    // activity.
                    HomeActivity.super.onBackPressed();
                    finish();
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Dispatches on the clicked view's id; an id not listed matches no case and nothing happens.
     * Every gated case runs the same steps in the same order: record pendingAction, check
     * permissions, then either launch through AdManager or request the missing permissions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backup_btn:
                pendingAction = "backup";
                // All seven gated screens share one permission set. Any missing permission blocks
                // each of them, and pendingAction records which screen to open once the request is
                // answered.
                if (checkPermissions()) {

                    // The counter is raised before showInterstitialOrStart is called, so the
                    // incremented value is already in place for that call on every gated click.
                    AdManager.showCounter++;

                    Intent intentBackup = new Intent(this, BackupActivity.class);
                    AdManager.showInterstitialOrStart(this, intentBackup);
                } else {
                    // Only the permissions checkPermissions found missing are requested. For
                    // example, if only CAMERA is denied, the array holds that single entry.
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;
            case R.id.shareContact_btn:
                pendingAction = "sharecont";
                if (checkPermissions()) {

                    AdManager.showCounter++;

                    Intent intentShareContact = new Intent(this, ShareContactScreen.class);
                    AdManager.showInterstitialOrStart(this, intentShareContact);
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;
            case R.id.restore_btn:
                pendingAction = "restore";
                if (checkPermissions()) {

                    AdManager.showCounter++;

                    Intent intentRestore = new Intent(this, RestoreActivity.class);
                    AdManager.showInterstitialOrStart(this, intentRestore);
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;
            case R.id.scan_btn:
                pendingAction = "scan";
                if (checkPermissions()) {

                    AdManager.showCounter++;

                    Intent intentQRScan = new Intent(this, CaptureActivity.class);
                    AdManager.showInterstitialOrStart(this, intentQRScan);
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;

            case R.id.setting_btn:
                pendingAction = "setting";
                if (checkPermissions()) {

                    AdManager.showCounter++;

                    Intent intentSetting = new Intent(this, SettingScreen.class);
                    AdManager.showInterstitialOrStart(this, intentSetting);
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;
            case R.id.wifiSend_btn:
                pendingAction = "wifisend";
                if (checkPermissions()) {

                    AdManager.showCounter++;

                    Intent intentWifiSend = new Intent(this, ContactListActivity.class);
                    AdManager.showInterstitialOrStart(this, intentWifiSend);
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;
            case R.id.wifiReceive_btn:
                pendingAction = "wifireceive";
                if (checkPermissions()) {

                    AdManager.showCounter++;

                    Intent intentWifiReceive = new Intent(this, WiFiDirectActivity.class);
                    // The receiver extra is set here and again in onRequestPermissionsResult, so
                    // both routes open the Wi-Fi Direct screen in the same mode.
                    intentWifiReceive.putExtra("type", "receiver");
                    AdManager.showInterstitialOrStart(this, intentWifiReceive);
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                }
                break;

            // The policy, more-apps and tutorial buttons start their targets directly, with no
            // permission check and no ad call.
            case R.id.policy_btn:
                Intent intentPrivacyPolicy = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intentPrivacyPolicy);
                break;
            case R.id.moreapps_btn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                break;
            case R.id.tutorial_btn:
                Intent intentTutorial = new Intent(this, TutorialActivity.class);
                startActivity(intentTutorial);
                break;

            case R.id.appInfo_btn:
                // The builder is themed through a ContextThemeWrapper around FullHeight. Because
                // the dialog is not cancelable, back and outside touches do nothing, and only the
                // dismiss button closes it.
                AlertDialog.Builder alertadd = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, R.style.FullHeight));
                alertadd.setTitle(getResources().getString(R.string.getting_started_string));
                alertadd.setMessage(getResources().getString(R.string.showinfo_popup_msg_string));
                alertadd.setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.dismiss_string), new DismissDialogListener());
                alertadd.create().show();
                break;
            case R.id.shareApp_btn:
                // Shares plain text whose store link is built from this app's own package name.
                // Any exception while starting the chooser is swallowed, so a failure shows
                // nothing.
                try {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Fast Contact Backup"
                            + "\n\n" +
                            "Backup & restore your contacts in one click"
                            + "\n\n" +
                            "https://play.google.com/store/apps/details?id=" + getPackageName()
                            + "\n\n";
                    String shareSub = "Fast Contact Backup";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {

                }
                break;
            case R.id.rateUs_btn:
                // Uses the market scheme first. If no store app handles it, the catch opens the
                // store web page over http for the same package.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Open the store in its own task and keep it out of the history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.contactUs_btn: {
                // sendSupportEmail handles the case where no mail app is installed.
                sendSupportEmail();
                break;
            }
        }
    }

    /**
     * Static, so it keeps no reference to the activity. It serves as the app-info dialog's only
     * button and cancels the dialog it is attached to.
     */
    public static class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the lookups below, since each id is looked up in
        // activity_home and the listeners are attached to what is found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, each time the home screen is created.
        notificationManager.cancelAll();

        TextView tv = (TextView) findViewById(R.id.txt);
        TextView tv1 = (TextView) findViewById(R.id.txt1);
        TextView tv2 = (TextView) findViewById(R.id.txt2);
        TextView tv3 = (TextView) findViewById(R.id.txt3);
        TextView tv4 = (TextView) findViewById(R.id.txt4);
        TextView tv5 = (TextView) findViewById(R.id.txt5);
        TextView tv6 = (TextView) findViewById(R.id.txt6);
        // Each label gets the bundled font, and a separate Typeface is created from assets for
        // each one.
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        tv1.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        tv2.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        tv3.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        tv4.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        tv5.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        tv6.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));

        backupButton = (ImageView) findViewById(R.id.backup_btn);
        backupButton.setOnClickListener(this);

        restoreButton = (ImageView) findViewById(R.id.restore_btn);
        restoreButton.setOnClickListener(this);

        shareContactButton = (ImageView) findViewById(R.id.shareContact_btn);
        shareContactButton.setOnClickListener(this);

        scanButton = (ImageView) findViewById(R.id.scan_btn);
        scanButton.setOnClickListener(this);

        settingButton = (ImageView) findViewById(R.id.setting_btn);
        settingButton.setOnClickListener(this);

        wifiSendButton = (ImageView) findViewById(R.id.wifiSend_btn);
        wifiSendButton.setOnClickListener(this);

        wifiReceiveButton = (ImageView) findViewById(R.id.wifiReceive_btn);
        wifiReceiveButton.setOnClickListener(this);

        tutorialButton = (ImageView) findViewById(R.id.tutorial_btn);
        tutorialButton.setOnClickListener(this);

        appInfoButton = (ImageView) findViewById(R.id.appInfo_btn);
        appInfoButton.setOnClickListener(this);

        shareAppButton = (ImageView) findViewById(R.id.shareApp_btn);
        shareAppButton.setOnClickListener(this);

        rateUsButton = (ImageView) findViewById(R.id.rateUs_btn);
        rateUsButton.setOnClickListener(this);
        contactUsButton = (ImageView) findViewById(R.id.contactUs_btn);
        contactUsButton.setOnClickListener(this);

        policyButton = (ImageView) findViewById(R.id.policy_btn);
        policyButton.setOnClickListener(this);
        moreAppsButton = (ImageView) findViewById(R.id.moreapps_btn);
        moreAppsButton.setOnClickListener(this);


        // Forces the light theme for the whole app, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        // initialize is called before both load calls. The banner goes into banner_container, and
        // the interstitial is loaded once, here.
        AdManager.initialize(this);
        AdManager.loadBanner(this, adContainer);
        AdManager.loadInterstitial(this);
    }

    /**
     * Rebuilds permissionsNeeded from scratch and returns true only when it ends up empty. For
     * example, with contacts granted but storage and camera denied, the list holds three entries
     * and the result is false.
     */
    public final boolean checkPermissions() {
        // Clearing first stops permissions recorded by an earlier call from being requested again
        // after they were granted.
        permissionsNeeded.clear();
        //PERMISSIONS CHECK
        int readExternalStorage = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorage = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA);
        int readContact = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_CONTACTS);
        int writeContact = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_CONTACTS);

        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (readContact != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (writeContact != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
        if (!permissionsNeeded.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps, and the recipient and
     * subject travel as extras. If no mail app exists, the start fails and a short toast is shown
     * instead.
     */
    public void sendSupportEmail() {
        String[] recipients = {"support@mail.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fast Contact Backup");
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Mail account not configured", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the screen named by pendingAction only when every result is granted and the number of
     * results equals permissionsNeeded's size. Otherwise it shows a denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        boolean isGranted = false;
        // The loop stops at the first denial. If grantResults is empty, which happens when the
        // request is interrupted, isGranted stays false and the toast is shown.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            } else {
                isGranted = false;
                break;
            }
        }

        // For example, if three permissions were requested and all three are granted, 3 equals 3
        // and the screen opens. A single denial has already set isGranted to false.
        if (isGranted && grantResults.length == permissionsNeeded.size()) {
            Intent intent;
            // == compares references. It matches because pendingAction holds one of the same
            // literals assigned in onClick, and identical string literals are one interned object.
            if (pendingAction == "backup") {
                intent = new Intent(HomeActivity.this, BackupActivity.class);
                Log.e("TAG", "request:--> backup");
            } else if (pendingAction == "sharecont") {
                intent = new Intent(HomeActivity.this, ShareContactScreen.class);
                Log.e("TAG", "request:--> sharecont");
            } else if (pendingAction == "restore") {
                intent = new Intent(HomeActivity.this, RestoreActivity.class);
                Log.e("TAG", "request:--> restore");
            } else if (pendingAction == "scan") {
                intent = new Intent(HomeActivity.this, CaptureActivity.class);
                Log.e("TAG", "request:--> scan");
            } else if (pendingAction == "setting") {
                intent = new Intent(HomeActivity.this, SettingScreen.class);
                Log.e("TAG", "request:--> setting");
            } else if (pendingAction == "wifisend") {
                intent = new Intent(HomeActivity.this, ContactListActivity.class);
                Log.e("TAG", "request:--> wifisend");
            } else if (pendingAction == "wifireceive") {
                intent = new Intent(HomeActivity.this, WiFiDirectActivity.class);
                intent.putExtra("type", "receiver");
                Log.e("TAG", "request:--> wifireceive");
            } else {
                // When no gated action has been recorded, nothing starts and no toast is shown.
                return;
            }
            // Started directly, without the ad counter or the interstitial used on the
            // checkPermissions path.
            startActivity(intent);
        } else {
            Toast.makeText(HomeActivity.this, "Oops, you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }
}
