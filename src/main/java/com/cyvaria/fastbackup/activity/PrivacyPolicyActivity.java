/*
 * Shows the privacy policy as an HTML page bundled in the app's assets, loaded into a WebView
 * under a title in the bundled font. The back icon finishes the activity.
 */
package com.cyvaria.fastbackup.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaria.contactbackup.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public ImageView backIcon;
    public WebView policyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        TextView tv_PrivacyPolicyScreen = (TextView) findViewById(R.id.txt);
        tv_PrivacyPolicyScreen.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        policyView = findViewById(R.id.txtInformtation);
        policyView.loadUrl("file:///android_asset/privacyPolicy.html");
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
