/*
 * Turns a click on the backup button into a backup run, based on which radio options are checked
 * in the activity. The email branch saves "mail" as the backUpOption preference, then starts
 * RestoreActivityWithCircularProgress with the extra backupoption set to "email". The SD card
 * branch saves "sdcard", then either runs the activity's PdfExportTask or starts the same activity
 * with "sdcard". Before each activity start, AdManager.showCounter is raised by one and the intent
 * is handed to AdManager.showInterstitialOrStart.
 */
package app.backup.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.BackupActivity;
import com.cyvaria.fastbackup.activity.RestoreActivityWithCircularProgress;

import app.ads.AdManager;
import common.core.data.contacts.util.ContactLoader;

/**
 * Listener for backup button click
 */
public class BackupClickListener implements View.OnClickListener {

    public final BackupActivity activity;

    public BackupClickListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Handle email backup option
        if (activity.emailOption.isChecked()) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("backUpOption", "mail");
            // commit writes synchronously, so the chosen option is stored before the next screen
            // can read it.
            editor.commit();

            // The toast only warns; the email intent below is still sent when the check fails.
            if (!ContactLoader.isInternetAvailable(activity.activityContext)) {
                Toast.makeText(activity.activityContext,
                        activity.activityContext.getResources().getString(R.string.internet_connection_string),
                        Toast.LENGTH_SHORT).show();
            }

            String[] backupElements = activity.activityContext.getResources().getStringArray(R.array.advanced_backup);
            boolean[] values = new boolean[backupElements.length];
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity.activityContext);

            for (int i = 0; i < backupElements.length; i++) {
                // A key that was never saved counts as true.
                values[i] = pre.getBoolean(backupElements[i], true);
            }

            Intent intent = new Intent(activity.activityContext, RestoreActivityWithCircularProgress.class);
            intent.putExtra("backupoption", "email");
            AdManager.showCounter++;
            AdManager.showInterstitialOrStart(activity, intent);
        }

        // Handle SD card backup option
        if (activity.sdcardOption.isChecked()) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("backUpOption", "sdcard");
            editor.commit();

            // PDF is tested first, so it wins if both format options read checked; with neither
            // checked, the click only saves the preference.
            if (activity.pdfOption.isChecked()) {
                Log.e("TAG", "pdfffff: ");
                activity.new PdfExportTask(null).execute();
            } else if (activity.vcfOption.isChecked()) {
                Log.e("TAG", "vcssss: ");
                Intent intent = new Intent(activity.activityContext, RestoreActivityWithCircularProgress.class);
                intent.putExtra("backupoption", "sdcard");
                AdManager.showCounter++;
                AdManager.showInterstitialOrStart(activity, intent);
            }
        }
    }
}
