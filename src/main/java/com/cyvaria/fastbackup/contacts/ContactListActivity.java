/*
 * Shows the device's contacts in a searchable list with checkboxes and passes the checked ones to
 * sharing tasks. Two lists are kept. allContacts holds every contact and records which ones are
 * checked. filteredContacts holds fresh items for the current search and is the list the adapter
 * draws. Each search rebuilds filteredContacts and copies the checked state across by lookupKey,
 * so selections survive filtering. The mail and SMS buttons first check storage permission; when
 * it has to be requested and is then granted, the result callback starts VcfExportTask with the
 * checked contacts.
 */
package com.cyvaria.fastbackup.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvaria.contactbackup.R;

import common.core.data.contacts.util.ContactLoader;

import app.contacts.backup.ContactItem;
import app.contacts.backup.ContactListAdapter;
import app.contacts.backup.DialogCancelListener;
import app.contacts.backup.DialogDismissListener;
import app.contacts.backup.ExportClickListener;
import app.contacts.backup.SmsComposeTask;
import app.contacts.backup.VcfEmailTask;
import app.contacts.backup.VcfExportTask;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends AppCompatActivity implements ContactListAdapter.ContactViewHolder.ItemClickListener {

    /**
     * allContacts is the record of which contacts are checked. filteredContacts holds separate
     * ContactItem objects for the same lookup keys, so a checked flag must be written into both
     * lists for the screen and the exports to agree.
     */
    public ArrayList<ContactItem> allContacts, filteredContacts;
    public ContactListAdapter contactAdapter;
    public RecyclerView recyclerView;
    public EditText searchEdit;


    public CheckBox selectAllCheckBox;
    public String restoreNote = "IMPORTANT: IF YOU ARE RESTORING THE ATTACHMENT ON IPHONE, YOU MUST HAVE TO OPEN IT ON DEFAULT 'MAIL' APP. OTHER APPS WILL FAIL TO RESTORE CONTACTS.ANDROID DOWNLOADS .VCF INTO SD CARD.\n\nAt the time you need to restore, simply find this mail from your inbox & tap on the attachment from any (!!!) smartphone (iphone, android..) that supports .vcf, All Selected contacts will be added to your phone book in few seconds/minutes (depending on contact list size).";
    public Activity context;
    public ImageView directShareButton;
    public ImageView mailShareButton;
    public ImageView smsShareButton;

    public static final int DEFAULT_POSITION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_list);
        context = this;
        allContacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();

        // allContacts must be filled before the first display pass, because setDisplayContactList
        // copies checked flags from it by lookupKey. An empty keyword loads every contact.
        setAllContactList();

        // The adapter does not exist yet, so this first pass only fills filteredContacts, and the
        // null check inside skips the notify.
        setDisplayContactList("");

        // set a LinearLayoutManager to handle Android
        // RecyclerView behavior

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // set the adapter object to the Recyclerview
        contactAdapter = new ContactListAdapter(this, this, filteredContacts);
        // The adapter keeps this same filteredContacts reference, which is why
        // setDisplayContactList clears and refills the list in place rather than replacing it.
        recyclerView.setAdapter(contactAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        searchEdit = (EditText) findViewById(R.id.searchEdit);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);


        directShareButton = (ImageView) findViewById(R.id.imgDirect);
        directShareButton.setOnClickListener(new DirectShareClickListener());

        mailShareButton = (ImageView) findViewById(R.id.imgMail);
        mailShareButton.setOnClickListener(new MailShareClickListener());

        smsShareButton = (ImageView) findViewById(R.id.imgMessage);
        smsShareButton.setOnClickListener(new SmsShareClickListener());


        // Every keystroke queries ContactLoader again through setDisplayContactList.
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        selectAllCheckBox = (CheckBox) findViewById(R.id.chkAll);

        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener());
    }

    //set selected contact list from search edt cahanged listener
    public final void setDisplayContactList(String keyword) {
        Log.v("myApril", "setDisplayContactList call hocche");
        // The list is cleared in place because the adapter holds it. Each row returned for the
        // keyword becomes a new ContactItem. The inner loop then finds the contact in allContacts
        // with the same lookupKey and copies its checked flag; a row with no match keeps whatever
        // flag the constructor gave it. Each row is a linear search, so n filtered rows against m
        // contacts cost up to n times m comparisons.
        filteredContacts.clear();
        List<String[]> contacts = ContactLoader.getContacts(this, keyword);
        for (int i = 0; i < contacts.size(); i++) {
            ContactItem item = new ContactItem(contacts.get(i)[1],
                    contacts.get(i)[0], contacts.get(i)[2]);

            for (int j = 0; j < allContacts.size(); j++) {
                if (item.lookupKey.equals(allContacts.get(j).lookupKey)) {
                    item.selected = allContacts.get(j).selected;
                    break;
                }
            }

            filteredContacts.add(item);
        }

        // The adapter is null during the call from onCreate, before it is built.
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();
        Log.v("panorama","contact er list item set hoy");

    }

    //set all list for keeping track for search and selection
    private void setAllContactList() {
        Log.v("myApril", "setAllContactList call hocche");
        // The list is rebuilt from scratch with new items, so calling this again would drop every
        // checked flag. In this class it is called only from onCreate.
        allContacts.clear();
        List<String[]> contacts = ContactLoader.getContacts(this, "");
        for (int i = 0; i < contacts.size(); i++) {
            ContactItem item = new ContactItem(contacts.get(i)[1],
                    contacts.get(i)[0], contacts.get(i)[2]);
            allContacts.add(item);
        }
        Log.v("panorama","contact er list item set hoy");
    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String st = charSequence.toString();
            // Both branches pass the same text, because an empty string already reaches the else
            // branch. Clearing the search box therefore lists every contact again.
            if (st.length() > 0) {
                setDisplayContactList(st);
            } else {
                setDisplayContactList("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    /**
     * The flag is written only into allContacts, on the first item with the same lookupKey, and an
     * unknown key changes nothing. The matching item in filteredContacts is a separate object and
     * is not touched here.
     */
    public final void setContactSelected(ContactItem contact, boolean isSelected) {
        for (int i = 0; i < allContacts.size(); i++) {
            if (contact.lookupKey.equals(allContacts.get(i).lookupKey)) {
                allContacts.get(i).selected = isSelected;
                return;
            }
        }
    }

    public final void refreshSelectionContainer() {
        // The selected-contact strip is rebuilt from allContacts, so contacts hidden by the
        // current search still appear in it. Each checked contact adds two views, a padded name
        // and a blank spacer, so three checked contacts give six views. With none checked, a
        // single notice is added instead.
        ViewGroup container = (ViewGroup) findViewById(R.id.lnSelectionContainer);
        container.removeAllViews();
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);

        boolean isEmpty = true;
        for (int i = 0; i < allContacts.size(); i++) {
            ContactItem item = allContacts.get(i);
            if (item.selected) {
                TextView txtName = new TextView(this);
                txtName.setLayoutParams(lp);
                txtName.setBackgroundColor(Color.parseColor("#3f51b5"));
                txtName.setText("  " + item.displayName + "  ");
                container.addView(txtName);

                TextView txtColor = new TextView(this);
                txtColor.setLayoutParams(lp);
                txtColor.setBackgroundColor(Color.parseColor("#303b7c"));
                txtColor.setText("   ");
                container.addView(txtColor);

                isEmpty = false;
            }
        }

        if (isEmpty) {
            TextView txtName = new TextView(this);
            txtName.setLayoutParams(lp);
            txtName.setText("No contact is selected");
            container.addView(txtName);
        }
    }

    public class SelectAllListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {

                // The loop walks allContacts by index and, while the index is still inside
                // filteredContacts, also sets the filtered item at the same index. Every visited
                // item gets the same value, so the two lists do not need to line up by index.
                for (int i = 0; i < allContacts.size(); i++) {
                    // the filtered list can be shorter than the full list while searching
                    if (i < filteredContacts.size()) {
                        ContactItem item = filteredContacts.get(i);
                        item.selected = true;
                    }
                    ContactItem item = allContacts.get(i);
                    item.selected = true;
                }
            } else {

                for (int i = 0; i < allContacts.size(); i++) {
                    if (i < filteredContacts.size()) {
                        ContactItem item = filteredContacts.get(i);
                        item.selected = false;
                    }
                    ContactItem item = allContacts.get(i);
                    item.selected = false;
                }
            }

            // The rows are redrawn from the updated filtered items, and then the strip is rebuilt
            // from allContacts.
            contactAdapter.notifyDataSetChanged();
            refreshSelectionContainer();
        }
    }

    public class DirectShareClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            // A new dialog with no title and a transparent background is built on each tap. YES
            // goes to ExportClickListener, NO goes to DialogCancelListener and the close icon goes
            // to DialogDismissListener, and each one is given this activity and the dialog.
            final Dialog dialog = new Dialog(ContactListActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_open_share);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setCancelable(true);

            TextView tvSiteName = (TextView) dialog.findViewById(R.id.tvSiteName);
            tvSiteName.setText("Direct Share (BETA)");

            ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new DialogDismissListener(ContactListActivity.this, dialog));

            Button buttonShare = (Button) dialog.findViewById(R.id.buttonShare);
            buttonShare.setText("YES");
            buttonShare.setOnClickListener(new ExportClickListener(ContactListActivity.this, dialog));

            TextView tvReadMe = (TextView) dialog.findViewById(R.id.tvReadMe);
            tvReadMe.setText("You can directly transfer contacts to a receiver device. Open 'Contact Backup' application from receiver device and go to the receiving screen. Are you ready to send contacts?");

            Button buttonOpen = (Button) dialog.findViewById(R.id.buttonOpen);
            buttonOpen.setText("NO");
            buttonOpen.setOnClickListener(new DialogCancelListener(ContactListActivity.this, dialog));

            dialog.show();
        }
    }

    public class SmsShareClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // When permission is missing, the request is started and this tap does nothing more.
            // The selection is gathered from allContacts, so contacts checked but hidden by the
            // search filter are included.
            if (checkStoragePermission()) {
                ArrayList<ContactItem> selectedContactList = new ArrayList<ContactItem>();
                for (int i = 0; i < allContacts.size(); i++) {
                    ContactItem item = allContacts.get(i);
                    if (item.selected) {
                        selectedContactList.add(item);
                    }
                }

                // Any exception from building or starting the task is printed and dropped, and the
                // screen stays as it was.
                try {
                    new SmsComposeTask(ContactListActivity.this, selectedContactList).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class MailShareClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // This uses the same permission gate and selection gathering as the SMS button, but
            // the checked contacts go to VcfEmailTask.
            if (checkStoragePermission()) {
                ArrayList<ContactItem> selectedContactList = new ArrayList<ContactItem>();
                for (int i = 0; i < allContacts.size(); i++) {
                    ContactItem item = allContacts.get(i);
                    if (item.selected) {
                        selectedContactList.add(item);
                    }
                }

                Log.v("myad", "mailSelectedContact shuru hoise: " + selectedContactList.size());
                try {
                    new VcfEmailTask(ContactListActivity.this, selectedContactList).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code that checkStoragePermission sends. On a grant, the checked
            // contacts are gathered from allContacts and passed to VcfExportTask. A denial, or a
            // cancelled request that yields empty arrays, shows a toast instead.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ArrayList<ContactItem> selectedContactList = new ArrayList<ContactItem>();
                    for (int i = 0; i < allContacts.size(); i++) {
                        ContactItem item = allContacts.get(i);
                        if (item.selected) {
                            selectedContactList.add(item);
                        }
                    }
                    try {
                        new VcfExportTask(this, selectedContactList).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this,
                            "Write storage permission is required to send contacts", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Returns true only when write storage permission is already held. Otherwise it asks for the
     * permission with request code 101 and returns false at once; the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (result != PackageManager.PERMISSION_GRANTED) {
            Log.v("myad", "permission pawa jay nai 0");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
            return false;

        }

        Log.v("myad", "permission ppawa gese 0");
        return true;
    }
}
