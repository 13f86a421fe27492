/*
 * Sets up the restore options screen and passes this activity to the listeners on the mode radio
 * group and on the next and cancel buttons, giving them access to its fields. shareOption starts
 * as "application;".
 */
package com.cyvaria.fastbackup.restorecontact_options;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaria.contactbackup.R;

import app.restore.CancelClickListener;
import app.restore.RestoreModeListener;
import app.restore.ShareOptionClickListener;

/**
 * Restore options: from email or from the local backup files (the default).
 */
public class RestoreActivity extends AppCompatActivity {

    public RadioGroup modeGroup;
    public RadioButton emailRadio;
    /**
     * Default option string kept on the activity, where the listeners built in onCreate can reach
     * it.
     */
    public String shareOption = "application;";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        modeGroup = findViewById(R.id.restore_mode_group);
        emailRadio = findViewById(R.id.email_radio);
        modeGroup.setOnCheckedChangeListener(new RestoreModeListener(this));
        findViewById(R.id.next_btn).setOnClickListener(new ShareOptionClickListener(this));
        findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));
    }
}
