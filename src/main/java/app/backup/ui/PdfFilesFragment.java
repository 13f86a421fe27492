/*
 * Lists the PDF backups found in the Contact BackUp/Pdf Files folder under the external Downloads
 * directory, and lets the user open, share or delete each one. onCreateView inflates the layout
 * and calls loadPdfItems and then refreshView. loadPdfItems fills both the files array and the
 * returned item list in the same order, and refreshView binds that list to the ListView. A tapped
 * row is looked up in files by its position and handed to PdfFileActionListener, which calls back
 * into openPdfFile or sharePdfFile, or reloads the list after a delete.
 */
package app.backup.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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

import app.adapter.PdfFileAdapter;
import app.model.ContactEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Fragment for displaying PDF backup files
 */
public class PdfFilesFragment extends Fragment {

    /**
     * Rows shown in the list, one per file, in the same order as files.
     */
    public ArrayList<ContactEntry> pdfItems;
    /**
     * Directory listing from the last load that found the folder; row position n refers to
     * files[n].
     */
    public File[] files;
    public PdfFileAdapter adapter;
    public ListView listView;
    public TextView statusView;
    /**
     * Dialog index that PdfFileActionListener treats as open.
     */
    public static final int OPEN_OPTION = 0;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_localfiles_pdf_fragment, container, false);
        listView = rootView.findViewById(R.id.localFilesListview);
        statusView = rootView.findViewById(R.id.txtStatus);
        pdfItems = loadPdfItems();
        refreshView();
        return rootView;
    }

    /**
     * Loads PDF backup files from storage
     */
    public final ArrayList<ContactEntry> loadPdfItems() {
        StringBuilder filePathBuilder = new StringBuilder();
        filePathBuilder.append(Environment.getExternalStorageDirectory().toString())
                .append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
                .append(File.separator).append("Contact BackUp")
                .append(File.separator).append("Pdf Files");
        String path = filePathBuilder.toString();
        Log.v("online", "dir_path:" + path);
        final File directory = new File(path);
        final ArrayList<ContactEntry> items = new ArrayList<ContactEntry>();
        // When the folder is missing or is not a directory, an empty list is returned and files
        // keeps its previous value.
        if (directory.isDirectory()) {
            files = directory.listFiles();
            // The list is backed by the array, so this reverses files in place
            List<File> fileList = Arrays.asList(files);
            Collections.reverse(fileList);
            // Iterating the now-reversed array keeps items in the same order as files, which item
            // clicks rely on.
            for (File file : files) {
                ContactEntry item = new ContactEntry();
                item.fileName = file.getName();
                Date lastModDate = new Date(file.lastModified());
                // HH is the 24-hour clock, so 14:05 and 02:05 display apart.
                item.fileDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", lastModDate).toString();
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Refreshes the view with loaded PDF items
     */
    public final void refreshView() {
        // The status text depends only on whether any file was found.
        if (pdfItems.size() == 0) {
            statusView.setText(getActivity().getResources().getString(R.string.nocontactfile_exists_toshow_string));
        } else {
            statusView.setText(getActivity().getResources().getString(R.string.pdf_saved_successfully_string));
        }

        // A new adapter and click listener are built on each call, which is how the list is
        // redrawn after a delete.
        adapter = new PdfFileAdapter(getActivity(), R.layout.listview_filelist, pdfItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PdfItemClickListener());
    }

    /**
     * Listener for PDF file item clicks
     */
    public class PdfItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = getActivity();
            // position is used directly as an index into files, which holds only while files and
            // pdfItems come from the same load.
            File selectedFile = files[position];
            String[] options = context.getResources().getStringArray(R.array.open_share_delete_options);
            AlertDialog.Builder mb = new AlertDialog.Builder(context);
            mb.setTitle(context.getResources().getString(R.string.select_please_string));
            // -1 leaves no option preselected, so the listener acts on the first tap.
            mb.setSingleChoiceItems(options, -1, new PdfFileActionListener(PdfFilesFragment.this, selectedFile));
            mb.create().show();
        }
    }

    /**
     * Opens a PDF file
     */
    void openPdfFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");

        // The policy is built before detection is enabled, so file:// Uris are not reported
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            // Only a missing target activity is caught; it is logged and nothing else happens.
            startActivity(Intent.createChooser(intent, "Open File"));
            Log.e("ffffff", "success");
        } catch (ActivityNotFoundException e) {
            Log.e("iiiii", e.getMessage());
        }
    }

    /**
     * Shares a PDF file
     */
    void sharePdfFile(File file) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/pdf");
        // The authority must match a FileProvider declared as the package name plus ".provider";
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        Uri fileUri = FileProvider.getUriForFile(
                getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        i.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(i, "Share Contact!"));
    }
}
