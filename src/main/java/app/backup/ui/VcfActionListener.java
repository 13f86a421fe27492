/*
 * Carries out the option picked in a VCF file's action dialog, where which is the tapped index: 0
 * asks the fragment to confirm and restore through openVcfFile, 1 shares through shareVcfFile, 2
 * deletes the file and reloads the list, and other indexes do nothing. The dialog is dismissed
 * after every choice.
 */
package app.backup.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.cyvaria.contactbackup.R;

import java.io.File;

/**
 * Listener for VCF file actions (restore, share, delete)
 */
public class VcfActionListener implements DialogInterface.OnClickListener {

    public final VcfFilesFragment fragment;
    public final File file;

    public VcfActionListener(VcfFilesFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case VcfFilesFragment.RESTORE_OPTION:
                fragment.openVcfFile(file);
                break;

            case 1:
                fragment.shareVcfFile(file);
                break;

            case 2:
                String delPath = Environment.getExternalStorageDirectory().toString()
                        + File.separator + Environment.DIRECTORY_DOWNLOADS
                        + File.separator + "ContactBackup Storage"
                        + File.separator + "VCF files"
                        + File.separator + file.getName();
                // The path is built from the file name alone, so only a file of that name in the
                // ContactBackup Storage/VCF files folder under Downloads is deleted; delete
                // returns false rather than throwing when nothing is removed.
                File fdelete = new File(delPath);
                boolean deleted = fdelete.delete();
                if (deleted) {
                    // Match is by file name; the reload below then replaces the
                    // list anyway.
                    for (int i = 0; i < fragment.vcfItems.size(); i++) {
                        if (file.getName().equals(fragment.vcfItems.get(i).fileName)) {
                            fragment.vcfItems.remove(i);
                            break;
                        }
                    }
                }
                // Reloading rebuilds both vcfItems and the fragment's files array, keeping row
                // positions in step with files.
                fragment.vcfItems = fragment.loadVcfItems();
                fragment.refreshView();
                // Shown only when delete succeeded.
                if (deleted) {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getActivity().getResources().getString(R.string.file_is_deleted_string),
                            Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
        dialog.dismiss();
    }
}
