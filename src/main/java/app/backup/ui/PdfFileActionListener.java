/*
 * Carries out the option picked in a PDF file's action dialog, where which is the tapped index: 0
 * hands the file to openPdfFile, 1 to sharePdfFile, 2 deletes it from the PDF backup folder and
 * rebuilds the fragment's list, and any other index does nothing. Every path ends by dismissing
 * the dialog.
 */
package app.backup.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.cyvaria.contactbackup.R;

import java.io.File;

/**
 * Listener for PDF file actions (open, share, delete)
 */
public class PdfFileActionListener implements DialogInterface.OnClickListener {

    public final PdfFilesFragment fragment;
    public final File file;

    public PdfFileActionListener(PdfFilesFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case PdfFilesFragment.OPEN_OPTION:
                fragment.openPdfFile(file);
                break;

            case 1:
                fragment.sharePdfFile(file);
                break;

            case 2:
                // Delete file
                String delPath = Environment.getExternalStorageDirectory().toString()
                        + File.separator + Environment.DIRECTORY_DOWNLOADS
                        + File.separator + "Contact BackUp"
                        + File.separator + "Pdf Files"
                        + File.separator + file.getName();

                // The path is rebuilt from the file name alone, so only a file of that name in the
                // Contact BackUp/Pdf Files folder under Downloads is deleted; delete returns false
                // rather than throwing when nothing is removed.
                File fdelete = new File(delPath);
                boolean deleted = fdelete.delete();
                if (deleted) {
                    for (int i = 0; i < fragment.pdfItems.size(); i++) {
                        if (file.getName().equals(fragment.pdfItems.get(i).fileName)) {
                            fragment.pdfItems.remove(i);
                            break;
                        }
                    }
                }
                // Reloading also refreshes the fragment's files array, which item clicks index by
                // position, so it stays in step with the new list.
                fragment.pdfItems = fragment.loadPdfItems();
                fragment.refreshView();
                // The toast is shown only when the delete succeeded.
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
