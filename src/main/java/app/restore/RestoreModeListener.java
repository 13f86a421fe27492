/*
 * Keeps RestoreActivity.shareOption in step with a radio group. On any change it checks the email
 * radio's state, not checkedId, and sets "email" when checked and the other option otherwise.
 */
package app.restore;

import android.widget.RadioGroup;

import com.cyvaria.fastbackup.restorecontact_options.RestoreActivity;

public class RestoreModeListener implements RadioGroup.OnCheckedChangeListener {
    public final RestoreActivity activity;

    public RestoreModeListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(activity.emailRadio.isChecked())
        {
            activity.shareOption="email";
        }
        else
        {
            activity.shareOption="application;";
        }
    }
}
