/*
 * Reads every record from the vCard file named by the launching intent's "path" extra, then sorts
 * each record on a background task into new contacts, exact duplicates and name-only matches.
 * onCreate fills backupContacts completely before starting ContactRestoreTask. The task's
 * callbacks share the progress fields, duplicateCount, addedContacts and duplicateMatches stored
 * on the activity. onPostExecute shows a summary dialog whose buttons pass the activity to
 * listener classes. resolveDuplicates then works through duplicateMatches from its head, in the
 * mode chosen by the RestoreSettings flags.
 */
package com.cyvaria.fastbackup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.contactrestore.ProgressBarIndicator;

import app.ads.AdManager;
import app.backup.core.contacts.ContactInserter;
import app.backup.core.contacts.ContactOperations;
import app.backup.core.contacts.ContactSelector;
import app.backup.core.contacts.DuplicateMatch;
import app.restore.RestoreSettings;
import app.backup.ui.ContactRestoreClickListener;
import app.backup.ui.DismissClickListener;
import app.backup.ui.IgnoreDuplicatesClickListener;
import app.backup.ui.MergeAllClickListener;
import app.backup.ui.MergeAllRestoreClickListener;
import app.backup.ui.ReplaceAllClickListener;
import app.backup.ui.ReplaceAllRestoreClickListener;
import app.backup.ui.ReplaceOneByOneClickListener;
import app.backup.ui.RestoreConfirmClickListener;
import app.backup.ui.SkipItemClickListener;
import vcard.ContactRecord;
import vcard.io.text.VCardReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RestoreContactsActivity extends AppCompatActivity {
    public Context context;
    /**
     * Records in file order; doInBackground walks them by index and onPreExecute sizes the
     * progress bar from their count.
     */
    public ArrayList<ContactRecord> backupContacts;
    public ProgressBarIndicator progressIndicator;
    public TextView progressCenterText,processingNameView,processingStatusView,processCounterView;
    /**
     * Share of the progress bar advanced per progress update; onPreExecute sets it to 1 divided by
     * the record count.
     */
    public float progressStep = 0;
    public float currentProgress;
    /**
     * Counts onProgressUpdate calls, not contacts; it is shown before being incremented, so the
     * first update displays 0 of the total.
     */
    public int processedCount;
    public int totalCount;
    public float percentDone;
    /**
     * Backup records whose display name alone matched an existing contact that has a phone number;
     * resolveDuplicates always takes index 0 and removes entries from the front.
     */
    public List<DuplicateMatch> duplicateMatches;
    public ContactOperations contactOperations;
    /**
     * Only records that had a phone number and were inserted successfully; records without numbers
     * are inserted but never listed here, so the summary count leaves them out.
     */
    public List<ContactRecord> addedContacts = new ArrayList<>();
    /**
     * Records whose name and normalized first number both matched an existing contact; they are
     * not written and are reported as ignored.
     */
    public int duplicateCount = 0;
    public String backupPath = "";

    public RestoreContactsActivity() {
        this.backupContacts = new ArrayList<>();
        this.currentProgress = 0;
        this.processedCount = 0;
        this.duplicateMatches = new ArrayList<>();
        this.percentDone = 0;
        this.totalCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_contacts);
        this.progressCenterText = (TextView) findViewById(R.id.progressBarCenter_textView);
        this.processingNameView = (TextView) findViewById(R.id.processing_name);
        this.processingStatusView = (TextView) findViewById(R.id.processing_status);
        this.processCounterView = (TextView) findViewById(R.id.process_counter);
        this.progressIndicator = (ProgressBarIndicator) findViewById(R.id.determinate_progress_indicator1);
        this.progressIndicator.setForegroundColor(Color.parseColor("#2962FF"));
        this.progressIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        AdManager.initialize(this);
        AdManager.loadBanner(this, bannerContainer);
        // A missing "path" extra gives null here, and the check below then stops after a toast
        // without reading anything.
        this.backupPath = getIntent().getExtras().getString("path");
        this.context = this;
        // Cleared before reading, so the list holds only this file's records.
        this.backupContacts = new ArrayList<>();
        this.contactOperations = new ContactOperations(this.context);
        if (this.backupPath == null) {
            Toast.makeText(this.context, "Invalid path", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this.context, context.getResources().getString(R.string.restoring_waitplease_string), Toast.LENGTH_LONG).show();
        try {
            VCardReader reader = new VCardReader(new File(backupPath));
            try {
                reader.index = new ContactSelector();
                // Reads records until readRecord returns null; only then is the restore task
                // started, so any exception while reading closes the file and restores nothing.
                while (true) {
                    ContactRecord rec = reader.readNext();
                    if (rec == null) {
                        reader.close();
                        Log.d("im", "Restoring");
                        // The task starts only after the reader is closed, so doInBackground works
                        // on the in-memory list alone.
                        new ContactRestoreTask().execute(new String[0]);
                        return;
                    }
                    this.backupContacts.add(rec);
                }
            } catch (FileNotFoundException e) {
                Log.d("im", "FileNotFoundException:" + e.toString());
                reader.close();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("im", "IOException:" + e.toString());
                Toast.makeText(this.context, "The backup file could not be read", Toast.LENGTH_LONG).show();
                reader.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("im", "Exception:" + e.toString());
                Toast.makeText(this.context, "The backup file could not be read", Toast.LENGTH_LONG).show();
                reader.close();
                return;
            }
        } catch (FileNotFoundException e) {
            Log.d("im", "FileNotFoundException:" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("im", "Exception:" + e.toString());
        }
    }


    /**
     * doInBackground runs off the main thread; each publishProgress call passes a name and a
     * status string to onProgressUpdate on the UI thread, where values[0] and values[1] are read.
     */
    public class ContactRestoreTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            // This first update is tied to no contact; it still advances the bar and the counter
            // by one step.
            publishProgress("", RestoreContactsActivity.this.context.getResources().getString(R.string.may_take_several_min_string));
            // "-1" means no name-only match was found; it is reset for every record so that one
            // record's match never carries over.
            String deleteContactId = "-1";
            if (backupContacts.isEmpty() || backupContacts.size() == 0) {
                return "Checking Complete";
            }
            for (int index = 0; index < backupContacts.size(); index++) {
                deleteContactId = "-1";
                // A record without phone numbers is inserted straight away with no duplicate
                // check, and its name is left blank in the progress text.
                if (backupContacts.get(index).getPhoneNumbers().size() == 0 ) {
                    try {
                        RestoreContactsActivity.this.contactOperations.addContact(backupContacts.get(index));
                        publishProgress("", RestoreContactsActivity.this.context.getResources().getString(R.string.contacts_creating_new_string));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("imon", "no phone");
                } else {
                    String szName;
                    String szNumber;

                    // A missing formatted name falls back to a fixed placeholder, and that
                    // placeholder is then used in the name queries below.
                    if (backupContacts.get(index).getFormattedName() != null) {
                        szName = backupContacts.get(index).getFormattedName().value;
                    }else{
                        szName="Anonymus";
                    }
                    // Only the first phone number of the record takes part in duplicate detection.
                    szNumber = backupContacts.get(index).getPhoneNumbers().get(0).number;
                    Context context = RestoreContactsActivity.this.context;

                    // Strips spaces, hyphens and brackets, so "(555) 123-4567" becomes
                    // "5551234567"; plus signs and dots stay, so "+1 555" and "1555" do not match.
                    String plainNumber=szNumber.replace(" ","").replace("-","").replace("(","").replace(")","");
                    Cursor cursor = null;
                    ContentResolver cr = null;
                    Cursor cursor2;
                    String id,name;
                    boolean isExist=false;
                    try {
                        cr = context.getContentResolver();
                    } catch (Exception e){
                        Log.d("ContactOperations", e.getMessage());
                    }

                    try {
                        // Exact display-name query. If it throws, cursor stays null, getCount in
                        // the next block throws, that exception is logged, and isExist stays
                        // false.
                        cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, "DISPLAY_NAME = ?", new String[]{szName}, null);
                    }catch (Exception e) {
                        Log.i("ContactOperations", e.getMessage());
                    }
                    // Looks for an existing contact with the same name and number
                    try {
                    if (cursor.getCount() > 0) {
                        search:
                        while (cursor.moveToNext()) {
                            id = cursor.getString(cursor.getColumnIndex("_id"));
                            name = cursor.getString(cursor.getColumnIndex("display_name"));
                            // Only contacts flagged as having a phone number get the Phone table
                            // query by contact_id.
                            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number"))) > 0) {
                                cursor2 = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                                while (cursor2.moveToNext()) {
                                    // data1 of each Phone row is normalized the same way as the
                                    // backup number. A number match together with a
                                    // case-insensitive name match sets isExist, closes both
                                    // cursors and leaves both loops through the labelled break.
                                    if (cursor2.getString(cursor2.getColumnIndex("data1")).replace(" ","").replace("-","").replace("(","").replace(")","").equalsIgnoreCase(plainNumber)) {
                                        if (name.equalsIgnoreCase(szName)) {
                                            isExist=true;
                                            cursor2.close();
                                            cursor.close();

                                            break search;
                                        }
                                    }
                                }
                                cursor2.close();
                            }
                        }
                    }} catch (Exception e2) {
                        Log.i("ContactOperations", e2.getMessage());
                    }
                    try {
                        // On the break path the cursor is closed a second time here, and any
                        // exception from that is only printed.
                        cursor.close();
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                    // An exact name-and-number match is counted and reported, and nothing is
                    // written for it.
                    if (isExist) {
                        RestoreContactsActivity.this.duplicateCount++;
                        publishProgress(szName, RestoreContactsActivity.this.context.getResources().getString(R.string.contacts_exists_string));
                    } else {
                        ContentResolver contentResolver = RestoreContactsActivity.this.context.getContentResolver();
                        String totalName = szName;
                        Cursor totalNameCursor;
                        // Looks for an existing contact with the same name only
                        if (totalName.contains("'")) {
                            totalName = totalName.substring(0, totalName.indexOf("'"));
                            totalNameCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, "DISPLAY_NAME LIKE ?", new String[]{totalName + "%"}, null);
                        } else {
                            totalNameCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, "DISPLAY_NAME = ?", new String[]{totalName}, null);
                        }

                        if (totalNameCursor != null) {
                            if (totalNameCursor.getCount() > 0) {
                                while (totalNameCursor.moveToNext()) {
                                    id = totalNameCursor.getString(totalNameCursor.getColumnIndex("_id"));
                                    name = totalNameCursor.getString(totalNameCursor.getColumnIndex("display_name"));
                                    if (Integer.parseInt(totalNameCursor.getString(totalNameCursor.getColumnIndex("has_phone_number"))) > 0) {
                                        // Compares against the whole szName, so for a cut name
                                        // the prefix query only gathers the candidates.
                                        if (name.equalsIgnoreCase(szName)) {
                                            totalNameCursor.close();
                                            // Keeps the id of the first qualifying row and leaves
                                            // the loop; later rows are not examined.
                                            deleteContactId = id;
                                            break;
                                        }
                                    }
                                }
                            }
                            try {
                                totalNameCursor.close();
                            }catch (Exception e2){
                                e2.printStackTrace();
                            }
                        }
                        // A name-only match is not written now; it is queued in duplicateMatches
                        // with the record, id, name and first number so the user can choose
                        // replace or merge later.
                        if (!deleteContactId.equals("-1") ) {
                            DuplicateMatch duplicate = new DuplicateMatch();
                            duplicate.record=backupContacts.get(index);
                            duplicate.id=Integer.parseInt(deleteContactId);
                            duplicate.name=szName;
                            duplicate.number= szNumber;
                            duplicateMatches.add(duplicate);
                            publishProgress(szName, RestoreContactsActivity.this.context.getResources().getString(R.string.contacts_partially_matched_string));
                        }else {
                            if (!isExist) {
                                try {
                                    // If addContact throws, the record is neither listed in
                                    // addedContacts nor reported through publishProgress, so both
                                    // the summary and the counter leave it out.
                                    RestoreContactsActivity.this.contactOperations.addContact(backupContacts.get(index));
                                    addedContacts.add(backupContacts.get(index));
                                    publishProgress(szName, RestoreContactsActivity.this.context.getResources().getString(R.string.contacts_creating_new_string));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return "Checking Complete";
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Plays the notification sound; a failure to play is logged and the
                // dialog is still shown.
                Ringtone r = RingtoneManager.getRingtone(RestoreContactsActivity.this.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // View.INVISIBLE keeps the layout space of the hidden texts.
            RestoreContactsActivity.this.processingNameView.setVisibility(View.INVISIBLE);
            RestoreContactsActivity.this.processingStatusView.setVisibility(View.INVISIBLE);
            // The message is built from up to three parts. For example, 5 added, 2 exact
            // duplicates and 1 name-only match give the "total" text plus "5 " and "new contacts
            // added", then "2" with "duplicates ignored", then "1" with the needs-action text; any
            // spacing between the parts comes from the string resources.
            String message = "";
            if (RestoreContactsActivity.this.addedContacts.size() != 0) {
                message = context.getResources().getString(R.string.total) + addedContacts.size() + " " + context.getResources().getString(R.string.new_contacts_added);
            } else if (RestoreContactsActivity.this.addedContacts.size() == 0) {
                message = RestoreContactsActivity.this.context.getResources().getString(R.string.no_new_contacts_added);
            }
            if (RestoreContactsActivity.this.duplicateCount == 0) {
                message = message + context.getResources().getString(R.string.no_duplicacy_found);
            } else if (RestoreContactsActivity.this.duplicateCount != 0) {
                message = message + duplicateCount + context.getResources().getString(R.string.duplicates_ignored);
            }
            if(RestoreContactsActivity.this.duplicateMatches.size()!=0  ){
                message = message + duplicateMatches.size() + context.getResources().getString(R.string.partically_duplicates_needs_action);
            }
            Dialog dialog = new Dialog(RestoreContactsActivity.this.context);
            dialog.setContentView(R.layout.contact_restore_dialog3);
            dialog.setTitle(RestoreContactsActivity.this.context.getResources().getString(R.string.result));
            ((TextView) dialog.findViewById(R.id.currentProcessResultForAllResults)).setText(message);
            Button replaceAllBtn = (Button) dialog.findViewById(R.id.replcaeBtnForAllResults);
            Button mergeAllBtn = (Button) dialog.findViewById(R.id.mergeBtnForAllResults);
            Button resolveConflictsOneByOneBtn = (Button) dialog.findViewById(R.id.myActionsForAllResults);
            Button okbtn = (Button) dialog.findViewById(R.id.okForAllResults);
            // With no name-only matches, only OK is shown. Otherwise OK is hidden and the
            // replace-all, merge-all and one-by-one buttons stay visible. Listeners are attached
            // to all four buttons either way.
            if(RestoreContactsActivity.this.duplicateMatches.size()==0){
                replaceAllBtn.setVisibility(View.GONE);
                mergeAllBtn.setVisibility(View.GONE);
                resolveConflictsOneByOneBtn.setVisibility(View.GONE);
                okbtn.setVisibility(View.VISIBLE);
            }else{
                okbtn.setVisibility(View.GONE);
            }
            replaceAllBtn.setOnClickListener(new ReplaceAllClickListener(RestoreContactsActivity.this, dialog));
            mergeAllBtn.setOnClickListener(new MergeAllClickListener(RestoreContactsActivity.this, dialog));
            resolveConflictsOneByOneBtn.setOnClickListener(new ReplaceOneByOneClickListener(RestoreContactsActivity.this, dialog));
            okbtn.setOnClickListener(new DismissClickListener(RestoreContactsActivity.this, dialog));
            // context is this activity, set in onCreate; the dialog is not shown once the activity
            // is finishing.
            if (!((Activity) RestoreContactsActivity.this.context).isFinishing()) {
                dialog.show();
            }
        }

        @Override
        public void onPreExecute() {
             // With 4 records, progressStep is 0.25. currentProgress starts one step in, so the
             // first update sets the bar to 0.25.
             RestoreContactsActivity.this.progressStep = 1.0F / ((float) RestoreContactsActivity.this.backupContacts.size());
            RestoreContactsActivity.this.currentProgress = RestoreContactsActivity.this.progressStep;
            RestoreContactsActivity.this.processedCount = 0;
            RestoreContactsActivity.this.totalCount = RestoreContactsActivity.this.backupContacts.size();
             RestoreContactsActivity.this.percentDone = 0.0F;
        }

        @Override
        public void onProgressUpdate(String... values) {
            // The bar is set before currentProgress advances, so the k-th update shows k times
            // progressStep.
            RestoreContactsActivity.this.progressIndicator.setValue(RestoreContactsActivity.this.currentProgress);
            RestoreContactsActivity.this.currentProgress += RestoreContactsActivity.this.progressStep;
            try {
                // With totalCount 10 and processedCount 3, this gives 30.0, which the text shows
                // as "30%" after the int cast truncates it.
                RestoreContactsActivity.this.percentDone = ((float) RestoreContactsActivity.this.processedCount) / ((float) RestoreContactsActivity.this.totalCount) * 100.0F;
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressCenterText.setText(String.format("%d", (int) percentDone) + "%");
            RestoreContactsActivity.this.processingNameView.setText(values[0]);
            RestoreContactsActivity.this.processingStatusView.setText(values[1]);
            processCounterView.setText(processedCount + "/" + totalCount);
            // Incremented after display, so the counter text always shows the number of updates
            // made before this one.
            RestoreContactsActivity.this.processedCount++;
        }
    }

    /**
     * Handles the head of duplicateMatches. It returns early only when the list is empty and
     * RestoreSettings.restoreStep is nonzero. In the replace and merge modes it removes the head
     * and calls itself again, so those modes process the whole list in one pass. The one-by-one
     * mode shows a dialog for the head and leaves the entry in the list for the dialog's
     * listeners.
     */
    public final void resolveDuplicates() {
            if (duplicateMatches.size() == 0 && RestoreSettings.restoreStep != 0) {
                return;
            }

            int id = duplicateMatches.get(0).id;
            ContactRecord rec = duplicateMatches.get(0).record;
            String szName = duplicateMatches.get(0).name;
            String szNumber = duplicateMatches.get(0).number;
            String contactDetails;
            String contactNameView;
            String phoneNumberView;
            TextView currentProcessResultView;
            Button replaceOneByOneBtn;
            Button mergeOneByOneBtn;
            Button ignoreOneByOneBtn;
            Button replaceAllBtn;
            Button mergeAllBtn;
            Button ignoreAllBtn;
            // The one-by-one flag is checked first, so when it equals "oneByOne" the
            // RESTORE_REPLACE value is not consulted.
            if (RestoreSettings.RESTORE_ONE_BY_ONE.equals("oneByOne")) {
                if (duplicateMatches.size() != 0) {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.contact_restore_dialog2);
                    dialog.setTitle(context.getResources().getString(R.string.result));
                    dialog.setCancelable(true);
                    contactNameView = context.getResources().getString(R.string.name) + szName + " \n";
                    phoneNumberView = context.getResources().getString(R.string.number) + szNumber + " \n";
                    contactDetails = contactNameView + phoneNumberView;
                    currentProcessResultView = (TextView) dialog.findViewById(R.id.currentProcessResult);
                    currentProcessResultView.setText(contactDetails);
                    mergeOneByOneBtn = (Button) dialog.findViewById(R.id.mergeBtn);
                    ignoreOneByOneBtn = (Button) dialog.findViewById(R.id.ignoreBtn);
                    replaceAllBtn = (Button) dialog.findViewById(R.id.replcaeAllBtn);
                    mergeAllBtn = (Button) dialog.findViewById(R.id.mergeAllBtn);
                    ignoreAllBtn = (Button) dialog.findViewById(R.id.ignoreAllBtn);
                    replaceOneByOneBtn = (Button) dialog.findViewById(R.id.replcaeBtn);

                    // The single-replace listener receives the name, first number and existing
                    // contact id, while the single-merge listener below receives the backup record
                    // itself.
                    replaceOneByOneBtn.setOnClickListener(new ContactRestoreClickListener(this,szName,szNumber,id,dialog));

                    mergeOneByOneBtn.setOnClickListener(new RestoreConfirmClickListener(this,rec, dialog));
                    ignoreOneByOneBtn.setOnClickListener(new SkipItemClickListener(this, dialog));
                    replaceAllBtn.setOnClickListener(new ReplaceAllRestoreClickListener(this, dialog));
                    mergeAllBtn.setOnClickListener(new MergeAllRestoreClickListener(this, dialog));
                    ignoreAllBtn.setOnClickListener(new IgnoreDuplicatesClickListener(this, dialog));
                    if (!((Activity) context).isFinishing())
                        dialog.show();
                }
            } else if (RestoreSettings.RESTORE_REPLACE.equals("replace")) {
                // The existing contact id is passed as a string, built from the int stored in the
                // match.
                ContactInserter.replaceContact(context,szName,szNumber,""+id);
                duplicateMatches.remove(0);
                resolveDuplicates();
            } else if (RestoreSettings.RESTORE_REPLACE.equals("merge")) {
                try {
                    // Merge inserts the backup record through addContact. If that throws, the head
                    // entry stays in the list and the recursion stops.
                    contactOperations.addContact(rec);
                    duplicateMatches.remove(0);
                    resolveDuplicates();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            } else if (RestoreSettings.RESTORE_REPLACE.equals("ignore")) {
            }
    }
}
