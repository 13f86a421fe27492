package app.backup.ui;

import android.widget.RadioGroup;

import com.cyvaria.fastbackup.activity.BackupActivity;

/**
 * Listener for backup type selection change
 */
public class BackupTypeListener implements RadioGroup.OnCheckedChangeListener {

    public final BackupActivity activity;

    public BackupTypeListener(BackupActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the selection from the activity's own views rather than the group and id passed in, so
     * the result follows whatever those views hold at call time.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // While e-mail is chosen PDF stays disabled; choosing another destination re-enables it
        // but leaves VCF checked.
        boolean emailChecked = activity.emailOption.isChecked();
        // E-mail backup only supports VCF, so PDF gets unchecked and disabled
        if (emailChecked) {
            activity.vcfOption.setChecked(true);
            activity.pdfOption.setChecked(false);
        }

        activity.pdfOption.setEnabled(!emailChecked);
    }
}
