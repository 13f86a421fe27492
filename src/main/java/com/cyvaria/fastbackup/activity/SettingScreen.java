/*
 * Builds the settings screen. It applies the bundled "font.TTF" asset to four title texts and the
 * email field. It sets the notification toggle from an int in shared preferences, where 1 means
 * checked. It shows a saved email when one is non-empty, wires the email row, the back icon and
 * the toggle to listener classes that receive this activity, and loads a banner ad last.
 */
package com.cyvaria.fastbackup.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaria.contactbackup.R;

import app.ads.AdManager;
import app.prefs.PreferenceReader;
import app.backup.ui.BackClickListener;
import app.backup.ui.EmailClickListener;
import app.backup.ui.NotificationClickListener;

public class SettingScreen extends AppCompatActivity {

    public String logTag = "TAG";
    public String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Value returned when no int is stored, which leaves the notification toggle unchecked.
     */
    public static final int DEFAULT_VALUE=0;
    public ImageView backButton;
    public TextView emailView;
    public ToggleButton notificationToggle;
    public LinearLayout emailLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        TextView textview=(TextView)findViewById(R.id.txt);
        // Each createFromAsset call loads the font from the assets again for the next text view.
        Typeface myTypeface=Typeface.createFromAsset(getAssets(), "font.TTF");
        textview.setTypeface(myTypeface);
        textview=(TextView)findViewById(R.id.txt1);
        myTypeface=Typeface.createFromAsset(getAssets(), "font.TTF");
        textview.setTypeface(myTypeface);
        textview=(TextView)findViewById(R.id.txt2);
        myTypeface=Typeface.createFromAsset(getAssets(), "font.TTF");
        textview.setTypeface(myTypeface);
        textview=(TextView)findViewById(R.id.txt3);
        myTypeface=Typeface.createFromAsset(getAssets(), "font.TTF");
        textview.setTypeface(myTypeface);

        emailLayout=(LinearLayout)findViewById(R.id.txt_email);
        backButton=(ImageView)findViewById(R.id.iv_back);
        emailView=(TextView)findViewById(R.id.email);
        textview=emailView;
        myTypeface=Typeface.createFromAsset(getAssets(), "font.TTF");
        textview.setTypeface(myTypeface);
        notificationToggle=(ToggleButton)findViewById(R.id.toggleNotification);
        int isEnabled = getApplicationContext().getSharedPreferences("sareesuit_shared_prefs", Context.MODE_PRIVATE).getInt(null, DEFAULT_VALUE);
        // Any stored value other than 1, including the default 0, leaves the toggle unchecked.
        if(isEnabled==1) {
            Log.e(logTag, "findViews: 1");
            notificationToggle.setChecked(true);
        }else{
            Log.e(logTag, "findViews: 0");
            notificationToggle.setChecked(false);
        }
        String preference = PreferenceReader.getPreference(getApplicationContext(), "email");
        // An empty stored email keeps the text from the layout; otherwise the value read on the
        // previous line is displayed.
        if (!PreferenceReader.getPreference(getApplicationContext(), "email").equalsIgnoreCase("")) {
            emailView.setText(preference);
        }
        emailLayout.setOnClickListener(new EmailClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        notificationToggle.setOnClickListener(new NotificationClickListener(this));
        LinearLayout bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        AdManager.initialize(this);
        AdManager.loadBanner(this, bannerContainer);
    }



}
