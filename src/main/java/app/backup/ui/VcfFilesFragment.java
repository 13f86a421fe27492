/*
 * Lists the VCF backups in the ContactBackup Storage/VCF files folder under the external Downloads
 * directory, showing each file's name, modification time and contact count. loadVcfItems parses
 * every file with VcfParser to count its records, and fills the files array and the returned list
 * in matching order. refreshView binds that list and installs the row click listener. A tapped row
 * opens the VcfActionListener dialog, which may call openVcfFile to confirm before VcfOpenListener
 * starts RestoreContactsActivity, or may call shareVcfFile.
 */
package app.backup.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cyvaria.contactbackup.R;

import app.adapter.VcfFileAdapter;
import app.model.ContactBackup;
import vcard.ContactRecord;
import vcard.VcfParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Fragment for displaying VCF backup files
 */
public class VcfFilesFragment extends Fragment {

    public View rootView;
    /**
     * Rows shown, one per file, in the same order as files.
     */
    public ArrayList<ContactBackup> vcfItems;
    /**
     * Files from the last load that found the folder; row n refers to files[n].
     */
    public File[] files;
    public VcfFileAdapter adapter;
    public ListView listView;
    public TextView statusView;
    /**
     * Dialog index that VcfActionListener treats as restore.
     */
    public static final int RESTORE_OPTION = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("online", "oncreate view call hoy");
        rootView = inflater.inflate(R.layout.layout_localfiles_vcf_fragment, container, false);
        listView = rootView.findViewById(R.id.localFilesListview);
        statusView = rootView.findViewById(R.id.txtStatus);
        vcfItems = loadVcfItems();
        refreshView();
        return rootView;
    }

    /**
     * Loads VCF backup files from storage
     */
    public final ArrayList<ContactBackup> loadVcfItems() {
        StringBuilder filePathBuilder = new StringBuilder();
        filePathBuilder.append(Environment.getExternalStorageDirectory().toString())
                .append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
                .append(File.separator).append("ContactBackup Storage")
                .append(File.separator).append("VCF files");
        String path = filePathBuilder.toString();

        Log.v("online", "dir_path:" + path);
        final File directory = new File(path);
        final ArrayList<ContactBackup> items = new ArrayList<ContactBackup>();

        // A missing folder yields an empty list and leaves files as it was.
        if (directory.isDirectory()) {
            files = directory.listFiles();
            // The list is backed by the array, so this reverses files in place
            List<File> fileList = Arrays.asList(files);
            Collections.reverse(fileList);

            // Looping over the reversed array keeps vcfItems in the same order as files.
            for (File file : files) {
                List<ContactRecord> records = null;

                try {
                    // Each file is parsed in full on every load just to count its contacts.
                    records = VcfParser.fromFile(file).parse();
                } catch (IOException e) {
                    // A parse failure is only logged; the file is still listed, with records left
                    // null.
                    Log.v("online", "Exception paay:" + e.getMessage());
                    e.printStackTrace();
                }

                ContactBackup item = new ContactBackup();
                item.fileName = file.getName();
                Date lastModDate = new Date(file.lastModified());
                // Twenty-four-hour HH, so 14:05 shows as 14:05.
                item.fileDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", lastModDate).toString();
                // Number of contacts in the file, 0 when it could not be read
                item.contactCount = String.valueOf(records == null ? 0 : records.size());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Refreshes the view with loaded VCF items
     */
    public final void refreshView() {
        // The status text depends only on whether the list is empty.
        if (vcfItems.size() == 0) {
            statusView.setText(getActivity().getResources().getString(R.string.nocontactfile_exists_toshow_string));
        } else {
            statusView.setText(getActivity().getResources().getString(R.string.vcf_are_saved_at_string));
        }

        // A new adapter is created on each call, which is how the list is redrawn after a delete.
        adapter = new VcfFileAdapter(getActivity(), R.layout.listview_filelist, vcfItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VcfItemClickListener());
    }

    /**
     * Listener for VCF file item clicks
     */
    public class VcfItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = getActivity();
            // position indexes files directly, which holds only while files and vcfItems come from
            // the same load.
            File selectedFile = files[position];
            String[] options = context.getResources().getStringArray(R.array.restore_share_delete_options);
            AlertDialog.Builder mb = new AlertDialog.Builder(context);
            mb.setTitle(context.getResources().getString(R.string.select_please_string));
            // -1 means no option starts selected.
            mb.setSingleChoiceItems(options, -1, new VcfActionListener(VcfFilesFragment.this, selectedFile));
            mb.create().show();
        }
    }

    /**
     * Listener that does nothing when clicked
     */
    public class NoOpDialogListener implements DialogInterface.OnClickListener {
        /**
         * Serves as the negative button of the restore confirmation; AlertDialog buttons close the
         * dialog on their own, so nothing else is needed here.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Asks for confirmation before restoring contacts from a VCF file
     */
    void openVcfFile(File file) {
        // Yes hands the file to VcfOpenListener, which starts the restore; No only closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.are_yousure_string))
                .setMessage(getActivity().getResources().getString(R.string.message_before_contactrestore_string))
                .setPositiveButton(android.R.string.yes, new VcfOpenListener(this, file))
                .setNegativeButton(android.R.string.no, new NoOpDialogListener())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shares a VCF file
     */
    void shareVcfFile(File file) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/x-vcard");
        // The authority must equal the package name plus ".provider" to match a declared
        // FileProvider; otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(
                getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        i.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(i, "Share Contact!"));
    }
}
