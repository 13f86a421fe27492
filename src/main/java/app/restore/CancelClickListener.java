/*
 * Clicking the view this listener is attached to finishes the given RestoreActivity, closing the
 * restore screen.
 */
package app.restore;

import android.view.View;

import com.cyvaria.fastbackup.restorecontact_options.RestoreActivity;

public class CancelClickListener  implements View.OnClickListener {

    public final RestoreActivity activity;

    public CancelClickListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
