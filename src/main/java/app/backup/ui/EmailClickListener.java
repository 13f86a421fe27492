/*
 * On click, opens a dialog holding an email-type text field. OK trims the entry and checks it
 * against the activity's emailPattern regex, then either stores it in the app's private shared
 * preferences and shows it in the screen's emailView, or shows a toast. Cancel or dismissing the
 * dialog changes nothing.
 */
package app.backup.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvaria.fastbackup.activity.SettingScreen;

/**
 * Asks for the backup email address; a valid one is saved as "email" (read by PreferenceReader)
 * and shown on the settings screen.
 */
public class EmailClickListener implements View.OnClickListener {

    public final SettingScreen activity;

    public EmailClickListener(SettingScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(activity)
                .setTitle("Backup email address")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = input.getText().toString().trim();
                        // String.matches requires the whole trimmed text to match the pattern, not
                        // just part of it.
                        if (email.matches(activity.emailPattern)) {
                            // apply writes the preference in the background, so the view below is
                            // updated at once without waiting for the write.
                            activity.getApplicationContext().getSharedPreferences("sareesuit_shared_prefs", Context.MODE_PRIVATE)
                                    .edit().putString("email", email).apply();
                            activity.emailView.setText(email);
                        } else {
                            Toast.makeText(activity, "Invalid email address", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
