/*
 * Acts on the choice stored in RestoreActivity.shareOption when the view is clicked. For "email",
 * in any letter case, it checks that the Gmail package is installed and then enabled, launching it
 * when both hold and showing a short toast when either fails. Any other value resets
 * RestoreSettings.restoreStep to 1, raises AdManager.showCounter and passes an intent for
 * LocalfileTabsActivity to AdManager.showInterstitialOrStart.
 */
package app.restore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.cyvaria.fastbackup.activity.LocalfileTabsActivity;
import com.cyvaria.fastbackup.restorecontact_options.RestoreActivity;

import app.ads.AdManager;

public class ShareOptionClickListener implements View.OnClickListener {

    public final RestoreActivity activity;

    public ShareOptionClickListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.shareOption.equalsIgnoreCase("email"))
        {
            Context context = activity.getApplicationContext();

            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // past it means installed.
            boolean installed = true;
            try
            {
                context.getPackageManager().getPackageInfo("com.google.android.gm", PackageManager.GET_ACTIVITIES);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                installed = false;
            }

            if(installed)
            {
                boolean enabled;
                try
                {
                    ApplicationInfo applicationInfo = context.getPackageManager()
                            .getApplicationInfo("com.google.android.gm", 0);
                    // An installed but disabled app gets its own message, separate from a missing
                    // one.
                    enabled = applicationInfo != null && applicationInfo.enabled;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                    enabled = false;
                }

                if(enabled)
                {
                    Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.google.android.gm");
                    context.startActivity(intent);
                }
                else
                {
                    Toast.makeText(context, "Gmail app is not enabled.", Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                Toast.makeText(context, "Gmail app is not installed.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // The step is reset before navigating, so the local file screens start at step 1, and
            // the counter is raised before the call that receives the intent.
            RestoreSettings.restoreStep = 1;
            Intent intent = new Intent(activity, LocalfileTabsActivity.class);
            AdManager.showCounter++;
            AdManager.showInterstitialOrStart(activity, intent);
        }
    }

}
