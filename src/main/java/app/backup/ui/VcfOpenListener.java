/*
 * Handles the confirming button of the restore dialog by starting RestoreContactsActivity with the
 * chosen backup's full path in the "path" extra. The path is rebuilt from the file name inside the
 * ContactBackup Storage/VCF files folder under Downloads, so it names the same file only when the
 * file lies in that folder.
 */
package app.backup.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import java.io.File;

/**
 * Listener for opening VCF file for restore
 */
public class VcfOpenListener implements DialogInterface.OnClickListener {

    public final VcfFilesFragment fragment;
    public final File file;

    public VcfOpenListener(VcfFilesFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception in this block is caught and ignored, and the user then stays on the list.
        try {
            String openPath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS
                    + File.separator + "ContactBackup Storage"
                    + File.separator + "VCF files"
                    + File.separator + file.getName();
            Log.d("mytest", "openBackup" + openPath);
            // The intent is built with the application context, but it is started through the
            // fragment.
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), RestoreContactsActivity.class);
            intent.putExtra("path", openPath);
            fragment.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
