/*
 * Shows a success dialog as soon as the activity is created. Pressing OK starts HomeActivity in a
 * fresh task with a showAd extra, finishes this activity and then kills the app's process.
 */
package app.wifi.direct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvaria.fastbackup.activity.HomeActivity;

public class TransferDoneActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("OK", new OkClickListener());
        AlertDialog alertDialog = alert.create();
        alertDialog.setMessage("All contacts are transferred successfully");
        alertDialog.show();
    }

    public class OkClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(TransferDoneActivity.this, HomeActivity.class);
            intent.putExtra("showAd", "showAd");
            Log.v("meme","showAd set hoise");
            // NEW_TASK combined with CLEAR_TASK clears the existing activities of the task, so
            // HomeActivity becomes its new root.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Ends this app's process right after the launch request and finish are handed to the
            // system.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
