/*
 * Backs up the device's contacts to a vCard file. Which kind of backup runs depends on the
 * "backupoption" launch extra: "email" or "sdcard". Both start methods build the target path and,
 * if a file is already there, show a dialog that asks whether to keep it or replace it. Then they
 * run one of two AsyncTasks, which read each contact with a phone number, keep the fields enabled
 * in the default shared preferences, write each contact as vCard 3.0 text and append it to the
 * file. Progress goes through static fields and views that both tasks share. When done, email mode
 * offers the file through a share chooser and sdcard mode opens the local file list; both then
 * finish the activity.
 */
package com.cyvaria.fastbackup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ads.AdManager;
import app.ads.ContactsReader;
import app.prefs.PreferenceReader;
import app.backup.core.contacts.ContactSelector;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.contactrestore.ProgressBarIndicator;

import androidx.appcompat.app.AppCompatActivity;

import vcard.ContactRecord;
import vcard.VCardVersion;
import vcard.VcfParser;
import vcard.io.text.VCardReader;
import vcard.parameter.AddressType;
import vcard.parameter.EmailType;
import vcard.parameter.ImageType;
import vcard.parameter.RelatedType;
import vcard.parameter.TelephoneType;
import vcard.property.Address;
import vcard.property.Anniversary;
import vcard.property.Birthday;
import vcard.property.Organization;
import vcard.property.Url;
import vcard.property.Note;
import vcard.property.Photo;
import vcard.property.Related;
import vcard.property.FormattedName;
import vcard.property.Impp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RestoreActivityWithCircularProgress extends AppCompatActivity{

    public ContactsReader contactHelper;
    /**
     * Created once in onCreate. An AsyncTask instance can be executed only once, so each activity
     * instance can start this email backup at most one time.
     */
    public AsyncTask<String,String,String> emailTask;
    /**
     * Created once in onCreate. Like the email task, it can be executed only once, through the
     * start method or one of the dialog buttons.
     */
    public AsyncTask<String,String,String> sdcardTask;
    /**
     * Static, so it keeps its value across activity instances. Only the email branch of onCreate
     * assigns it, and the email task's onPostExecute checks it before building the share intent.
     */
    public static String backupMode="";
    /**
     * Full path of the single file that email mode always writes to. Each contact's vCard text is
     * appended to this path in turn.
     */
    public String emailFilePath;
    /**
     * Holds the folder path at first. startSdcardBackup then appends the dated file name, and from
     * then on the sdcard task appends every contact to the full path.
     */
    public String vcfFilePath;
    /**
     * The File for emailFilePath. The replace-dialog button deletes it, and the email task's
     * onPostExecute parses and attaches it.
     */
    public File backupFile;

    public String fileName;
    /**
     * Holds "Contacts_", then the yyyy_MM_dd stamp, then ".vcf". Because the name carries the day,
     * sdcard backups made on the same day share one file.
     */
    public String dateFileName;
    public String dateStamp;
    public String backupOption = "";
    /**
     * Static reference to this activity. It must be set before the tasks are constructed, because
     * their field initializers read resources, preferences and the content resolver through it.
     */
    public static Context activityContext;

    //progress bar params
    public static float progressValue;
    /**
     * Amount added to progressValue per contact. Each task sets it to progressValue in
     * onPreExecute and again in doInBackground, so the step matches the first value.
     */
    public static float progressStep;
    /**
     * 1-based number of the contact being shown. onProgressUpdate displays it and then increments
     * it, and each task resets it to 1 before starting.
     */
    public static int progressCount=1;
    /**
     * Total contacts to export, the divisor for progressPercent. It is 0 between onPreExecute and
     * the moment doInBackground learns the real count.
     */
    public static int progressTotal;
    public static float progressPercent;

    /**
     * The views are static so that the inner task classes and the listeners can update them
     * directly. They are looked up once in onCreate.
     */
    public static TextView progressCenterText;
    public static TextView processingNameView;
    public static TextView processingStatusView;
    public static TextView processCounterView;
    public static ProgressBarIndicator progressIndicator;


    /**
     * Set before emailTask.execute. When true, the email task's doInBackground exports nothing and
     * leaves the existing file as it is.
     */
    public static boolean appendEmail;
    /**
     * Set before sdcardTask.execute. When true, the sdcard task writes nothing to the existing
     * dated file.
     */
    public static boolean appendSdcard;
    public static TextView backupStatusView;

    @Override
    public void onBackPressed() {
        BackHandler.handleBack();
        finish();

    }
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_restore_with_circular_progress);
        contactHelper = new ContactsReader();
        // The launch intent must carry extras with a "backupoption" string. A value other than
        // email or sdcard, compared without regard to case, starts no task at all.
        backupOption = getIntent().getExtras().getString("backupoption");
        // Assigned before the tasks are constructed at the lines below, because their field
        // initializers dereference it.
        activityContext = RestoreActivityWithCircularProgress.this;
        progressCenterText = (TextView) findViewById(R.id.progressBarCenter_textView);
        processingNameView = (TextView) findViewById(R.id.processing_name);
        processingStatusView = (TextView) findViewById(R.id.processing_status);
        // The status line stays hidden for the whole run. Both onPostExecute methods also set it
        // invisible.
        processingStatusView.setVisibility(View.INVISIBLE);
        processCounterView = (TextView) findViewById(R.id.process_counter);
        backupStatusView = (TextView) findViewById(R.id.backupIsGoingOn);
        progressIndicator = (ProgressBarIndicator) findViewById(R.id.determinate_progress_indicator1);

        // The indicator is drawn in blue on white. Its value goes up as onProgressUpdate feeds it
        // progressValue.
        progressIndicator.setForegroundColor(Color.parseColor("#2962FF"));
        progressIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout bannerAdContainer;
        bannerAdContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Ads are set up and a banner is loaded into the banner container before any backup
        // starts.
        AdManager.initialize(RestoreActivityWithCircularProgress.this);
        AdManager.loadBanner(RestoreActivityWithCircularProgress.this, bannerAdContainer);
        // Both tasks are built here even though only one runs. Constructing SdcardBackupTask
        // already reads the backup option array and the content resolver.
        emailTask = new EmailBackupTask();
        sdcardTask = new SdcardBackupTask();

        if(backupOption.equalsIgnoreCase("email"))
        {
            // Only this branch sets backupMode. The email task's onPostExecute checks it to decide
            // whether to build the share intent.
            backupMode="email";
            try
            {
                // An IOException thrown while counting an existing file's entries is only logged,
                // and then neither the dialog nor the task starts.
                startEmailBackup();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else if(backupOption.equalsIgnoreCase("sdcard"))
        {
            try
            {
                // As with email, an IOException from counting the existing dated file is logged
                // and the backup does not start.
                startSdcardBackup();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Counts the vCard records in a file by reading them all into a list and returning its size.
     * Both callers call it only after checking that the file exists, and they show the number in
     * the keep-or-replace dialog.
     */
    public final int countVcfEntries(String filepath) throws IOException {
        VCardReader reader;
        List<ContactRecord> contacts = new ArrayList<>();
        try {
            reader = new VCardReader(new File(filepath));
        } catch (FileNotFoundException e) {
            reader = null;
            e.printStackTrace();
        }
        // The contact selector is assigned to the reader before the first readNext call, so every
        // record is read with it in place.
        reader.index = new ContactSelector();
        // after a read error, reading resumes until the end of the file
        while (true) {
            try {
                ContactRecord contact;
                // readNext() returning null marks the end of the records.
                while ((contact = reader.readNext()) != null) {
                    contacts.add(contact);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Goes back to the inner loop on the same reader, so records already collected are
                // kept and reading carries on from where the reader now stands.
                continue;
            }
            // Reached only when readNext returns null. Closing here and returning the list size
            // ends the outer loop.
            reader.close();
            return contacts.size();
        }
    }

    /**
     * Handles the negative button: the existing file is deleted before the export. Every write
     * opens the file in append mode, so without the delete the new export would be added after the
     * old contents.
     */
    public class ReplaceEmailListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            RestoreActivityWithCircularProgress.this.backupFile.delete();
            // With the flag false, doInBackground queries the contacts and writes a fresh file at
            // emailFilePath.
            appendEmail =false;
            emailTask.execute();
        }
    };

    /**
     * Handles the positive button: the file is kept and the task runs with appendEmail true. Its
     * doInBackground then skips the export, and onPostExecute shares the existing file.
     */
    public class AppendEmailListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            appendEmail=true;
            emailTask.execute();
        }
    };
    /**
     * Positive button for the sdcard dialog: the dated file is kept and the task runs with
     * appendSdcard true, so nothing new is written before the local file list opens.
     */
    public class AppendSdcardListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            appendSdcard=true;
            sdcardTask.execute();
        }
    };

    /**
     * Builds the fixed email target path under the public Downloads directory and makes sure its
     * parent folders exist. If the file is already there, it asks whether to keep it, showing
     * today's date and the file's record count; otherwise it starts a fresh export right away.
     */
    public final void startEmailBackup() throws IOException {
        fileName = "Contacts.vcf";
        emailFilePath = Environment.getExternalStorageDirectory().toString() + File.separator
                + Environment.DIRECTORY_DOWNLOADS + File.separator
                + "ContactBackup Storage" + File.separator
                + fileName;

        backupFile = new File(emailFilePath);
        // Creates the parent folders so the append-mode FileWriter in the task can create the
        // file. The return value is not checked.
        backupFile.getParentFile().mkdirs();
        if (backupFile.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activityContext);
            builder.setTitle(activityContext.getResources().getString(R.string.file_exists_msg));
            // The date in the message is today's, formatted as yyyy_MM_dd. It is not the file's
            // modification date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
            String CurrentDate = sdf.format(new Date());
            // Parses the whole existing file on the main thread before the dialog is shown, so a
            // large file delays the dialog.
            int contactCount = countVcfEntries(emailFilePath);
            builder.setTitle(activityContext.getResources().getString(R.string.file_exists_msg));
            // setCancelable(false) keeps the dialog from being dismissed without a choice. That
            // way exactly one of the two listeners runs, and it starts the task.
            builder.setMessage(activityContext.getResources().getString(R.string.file_exists_msg2) + " " + CurrentDate + " "+activityContext.getResources().getString(R.string.containing)+" " +contactCount+" "+activityContext.getResources().getString(R.string.contacts_what)).setCancelable(false)
                    .setPositiveButton(activityContext.getResources().getString(R.string.yes_string), new AppendEmailListener())
                    .setNegativeButton(activityContext.getResources().getString(R.string.no_string), new ReplaceEmailListener());

            AlertDialog emailbackupAlert = builder.create();
            emailbackupAlert.show();
        } else {
            // No earlier file: the flag is cleared so doInBackground exports every contact into a
            // new file.
            appendEmail =false;
            emailTask.execute();
        }
    }

    /**
     * Chooses a file named for today inside a folder for vcf files. It asks whether to keep or
     * replace that file only when the folder and the same-day file both exist. In every other case
     * it clears appendSdcard and starts the export at once.
     */
    public final void startSdcardBackup() throws IOException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        // The stamp makes one file per day. A second run on the same day reaches the dialog branch
        // below.
        dateStamp = sdf.format(new Date());
        dateFileName = "Contacts_" + dateStamp + ".vcf";

        vcfFilePath = Environment.getExternalStorageDirectory().toString() + File.separator
                                    + Environment.DIRECTORY_DOWNLOADS + File.separator
                                    + "ContactBackup Storage" + File.separator
                                    + "VCF files";

        File vcfFolder = new File(vcfFilePath);
        // An existing folder may already hold today's file, so the file is checked as well.
        if (vcfFolder.exists()) {
            vcfFilePath += File.separator + dateFileName;
            File vcfFile = new File(vcfFilePath);
            // Today's file exists. Its record count is read first so the dialog can show it.
            if (vcfFile.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activityContext);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd");
                // Same format as dateStamp, so the date shown matches the date in the file name.
                String currentDate = sdf2.format(new Date());
                int contactCount = countVcfEntries(vcfFilePath);
                builder.setTitle(activityContext.getResources().getString(R.string.file_exists_msg));
                builder.setMessage(activityContext.getResources().getString(R.string.file_exists_msg2) + " " + currentDate + " "+activityContext.getResources().getString(R.string.containing)+" " +contactCount+" "+activityContext.getResources().getString(R.string.contacts_what)).setCancelable(false)
                        .setPositiveButton(activityContext.getResources().getString(R.string.yes_string), new AppendSdcardListener())
                        .setNegativeButton(activityContext.getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // vcfFile is effectively final, so the anonymous listener can
                                // capture it. Deleting it makes the append-mode writes start an
                                // empty file.
                                vcfFile.delete();
                                appendSdcard =false;
                                sdcardTask.execute();
                            }
                        });

                AlertDialog sdcardBackupAlert = builder.create();
                sdcardBackupAlert.show();
            } else {
                appendSdcard=false;
                sdcardTask.execute();
            }
        } else {
            // A folder that did not exist cannot hold today's file. The folders are created and a
            // fresh export starts with no dialog.
            vcfFolder.mkdirs();
            // The same name is appended as in the other branch, so vcfFilePath always ends in the
            // dated file name before the task runs.
            vcfFilePath += File.separator + dateFileName;
            appendSdcard=false;
            sdcardTask.execute();
        }

    }
    /**
     * Reads the contacts in the background and appends each one's vCard text to emailFilePath. It
     * reports each name to the main thread and shares the file at the end. Its field initializers
     * run when onCreate constructs it, so activityContext must already be set.
     */
    public class EmailBackupTask extends AsyncTask<String, String, String> {
        public SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
        /**
         * Preference keys from the advanced_backup string array. Index 0 controls phones, 1
         * emails, 3 organization, 4 instant messaging, 5 address, 6 notes, 7 websites, 8 events
         * and 9 relations. Each one defaults to true when unset.
         */
        public String[] backupOptions;
        public ContentResolver contentResolver;
        public String vcf = "";
        public PrintWriter out = null;
        /**
         * Still 0 when onPreExecute runs. doInBackground sets the real count after its query.
         */
        public int contactCount=0;
        @Override
        public void onPreExecute() {
            backupOptions = activityContext.getResources().getStringArray(R.array.advanced_backup);
            contentResolver = activityContext.getContentResolver();
            // With contactCount at 0 this float division gives Infinity and does not throw.
            // progressTotal also becomes 0, and doInBackground overwrites both before the first
            // progress update.
            progressValue=100.0F / contactCount;
            progressStep=progressValue;

            progressCount=1;
            progressTotal=contactCount;
            progressPercent=0;
            // Shows the "backup is going on" message for the whole run. onPostExecute hides it
            // again.
            backupStatusView.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... path) {

            // In append mode the whole export is skipped and the method returns at once, so
            // onPostExecute shares the file as it already was.
            if (!appendEmail) {
                Log.d("backup_log", "exportToVcfSelectedField 2true");
                Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
                String _ID = ContactsContract.Contacts._ID;
                String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
                String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

                // Asks for every column of contacts whose HAS_PHONE_NUMBER is 1, sorted by display
                // name. Contacts without a phone number are never exported.
                Cursor cursor = contentResolver.query(CONTENT_URI, null, HAS_PHONE_NUMBER + "=1", null, DISPLAY_NAME);
                if (cursor != null && cursor.getCount() > 0) {
                    // The step is now on a 0 to 1 scale: with 4 contacts it is 0.25, and the
                    // indicator gets 0.25, 0.5, 0.75 and then 1.0 over the four progress updates.
                    contactCount=cursor.getCount();
                    progressValue=1.0F / contactCount;
                    progressStep=progressValue;

                    progressCount=1;
                    progressTotal=contactCount;
                    progressPercent=0;

                    // Moves to the first row and walks until isAfterLast. moveToNext at the bottom
                    // of the loop advances exactly one row per contact.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        ContactRecord newContact = new ContactRecord();
                        String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                        String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                        // Sent before the contact's fields are read, so the name on screen is the
                        // contact being exported. The second value is not used by
                        // onProgressUpdate.
                        publishProgress(name,"");

                        try {
                            // The name and the photo share this try. If getPhoto throws an
                            // IOException, the record gets neither a formatted name nor a photo.
                            byte[] photo = ContactsReader.getPhoto(activityContext,contact_id);
                            FormattedName formattedName = new FormattedName(name);
                            newContact.properties.put(FormattedName.class,formattedName);

                            // The photo bytes are always tagged as JPEG, whatever format the bytes
                            // are in.
                            Photo photoProperty = new Photo(photo, ImageType.JPEG);
                            newContact.properties.put(photoProperty.getClass(),photoProperty);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (prefs.getBoolean(backupOptions[0], true)) {
                            try
                            {
                                // The list holds pairs of a type label and a number. The cursor is
                                // passed along with the contact id.
                                ArrayList<Pair<String, String>> addlPhones = ContactsReader.getPhoneNumbers(activityContext,contentResolver,cursor,contact_id );
                                for(int index=0; index<addlPhones.size(); index++)
                                {
                                    Pair<String, String> addlPhonePair = addlPhones.get(index);
                                    String sub_type = addlPhonePair.first;
                                    String phoneValue = addlPhonePair.second;
                                    // The label is turned into a telephone type through the vCard
                                    // library, and each number is added with that type.
                                    TelephoneType phoneType = TelephoneType.get(sub_type);

                                    newContact.addPhoneNumber(String.valueOf(phoneValue), phoneType);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // Each email comes as a pair of type label and address. Any exception here
                        // drops the emails not yet added, and the export of the contact goes on.
                        if(prefs.getBoolean(backupOptions[1], true))
                        {
                            try
                            {
                                ArrayList<Pair<String, String>> addlEmails = ContactsReader.getEmails(activityContext,contentResolver,contact_id);
                                for(int index=0; index<addlEmails.size(); index++)
                                {
                                    Pair<String, String> addlEmailPair = addlEmails.get(index);
                                    String sub_type = addlEmailPair.first;
                                    String emailValue = addlEmailPair.second;

                                    EmailType emailType = EmailType
                                            .get(sub_type);
                                    newContact.addEmail(emailValue, emailType);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        prefs.getBoolean(backupOptions[2], true);

                        if(prefs.getBoolean(backupOptions[3], true))
                        {
                            // The fetch sits outside the try, so only errors while building the
                            // property are caught here. The first entry is read as the company
                            // name and the second as the title.
                            ArrayList<String> companyInfo = ContactsReader.getOrganization(contentResolver,contact_id);
                            try
                            {

                                // An empty list adds no organization. A list with a single entry
                                // throws at get(1) inside the try, so the organization is left
                                // out.
                                if(companyInfo.size()>0){

                                    String companyName = companyInfo.get(0);
                                    String title = companyInfo.get(1);

                                    Organization newCompany = new Organization();

                                    ArrayList<String> Values = new ArrayList<String>();
                                    Values.add(companyName);
                                    Values.add(title);
                                    newCompany.values.addAll(Values);
                                    newContact.properties.put(newCompany.getClass(), newCompany);

                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if(prefs.getBoolean(backupOptions[4], true))
                        {
                            // This block has no try, so an exception from the fetch or from
                            // parseInt goes out of doInBackground. Each pair carries a protocol
                            // code and a handle.
                            ArrayList<Pair<String, String>> addlIMs = ContactsReader.getImAccounts(contentResolver,contact_id);
                            for(int index=0; index<addlIMs.size(); index++)
                            {
                                Pair<String, String> addlIMPair = addlIMs.get(index);
                                int subType = (Integer.parseInt(addlIMPair.first));
                                String IMValue = addlIMPair.second;

                                // protocol codes of the contacts provider; other protocols are skipped
                                Impp imppt = null;
                                switch(subType)
                                {

                                    case 6:
                                        imppt = new Impp("icq", IMValue);
                                        break;
                                    case 0:
                                        imppt = new Impp("aim", IMValue);
                                        break;
                                    case 2:
                                        imppt = new Impp("ymsgr", IMValue);
                                        break;
                                    case 3:
                                        imppt = new Impp("skype", IMValue);
                                        break;
                                    case 1:
                                        try
                                        {
                                            imppt = new Impp("msnim", IMValue);
                                            newContact.properties.put(imppt.getClass(),imppt);
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // This case adds its property inside its own try. The
                                        // continue skips the shared put after the switch so the
                                        // property is not added twice.
                                        continue;

                                    case 5:
                                        imppt = new Impp("xmpp", IMValue);
                                        break;
                                    default:
                                        // Unlisted codes skip the put below, so imppt is never
                                        // null when it is reached.
                                        continue;
                                }
                                newContact.properties.put(imppt.getClass(),imppt);
                            }
                        }

                        if(prefs.getBoolean(backupOptions[5], true))
                        {

                            try
                            {
                                // A list of three or more entries is read as type, PO box, street,
                                // locality, region, postal code and country. A shorter list is
                                // read as street and then type.
                                ArrayList<String> Addresses = ContactsReader.getAddresses(activityContext,contentResolver,contact_id );
                                Address addr = new Address();

                                if(Addresses.size() > 2)
                                {
                                    try
                                    {
                                        // With 7 entries every part is set. With 3 to 6 entries,
                                        // the get past the end throws inside this try, and the
                                        // parts already set are kept.
                                        addr.addType(AddressType.get(Addresses.get(0)));
                                        addr.poBox = Addresses.get(1);
                                        addr.street = Addresses.get(2);
                                        addr.locality = Addresses.get(3);
                                        addr.region = Addresses.get(4);
                                        addr.postalCode = Addresses.get(5);
                                        addr.country = Addresses.get(6);
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else if(Addresses.size() > 0 )
                                {
                                    try
                                    {
                                        // With 1 entry only the street is set, because get(1)
                                        // throws and the exception is caught. With 2 entries the
                                        // second one is used as the type.
                                        addr.street = Addresses.get(0);
                                        addr.addType(AddressType.get(Addresses.get(1)));
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                // Added whenever option 5 is on, even when the list was empty and
                                // addr has no parts.
                                newContact.properties.put(addr.getClass(),addr);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if(prefs.getBoolean(backupOptions[6], true))
                        {
                            try
                            {
                                // Each note string becomes its own Note property on the record.
                                ArrayList<String> notes = ContactsReader.getNotes(contentResolver,contact_id);
                                for(int index=0; index<notes.size(); index++)
                                {
                                    String noteS = notes.get(index);
                                    Note note = new Note(noteS);
                                    newContact.properties.put(Note.class, note);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if(prefs.getBoolean(backupOptions[7], true))
                        {
                            try
                            {
                                // Each website string becomes its own Url property.
                                ArrayList<String> urls = ContactsReader.getWebsites(contentResolver,contact_id );
                                for(int index=0; index<urls.size(); index++)
                                {
                                    String _url = urls.get(index);
                                    Url url = new Url(_url);
                                    newContact.properties.put(Url.class,url);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(prefs.getBoolean(backupOptions[8], true))
                        {
                            try
                            {
                                // Each event is an array of type code and date text. Code "3"
                                // becomes a Birthday and "1" an Anniversary, and other codes are
                                // ignored.
                                ArrayList<String[]> events = ContactsReader.getEvents(contentResolver,contact_id);
                                for(int index=0; index<events.size(); index++)
                                {
                                    String[] event = events.get(index);
                                    if(event[0].equals("3"))
                                    {
                                        Birthday birthday = new Birthday(event[1]);
                                        newContact.properties.put(Birthday.class,birthday);
                                    }
                                    else if(event[0].equals("1"))
                                    {
                                        Anniversary anniversary = new Anniversary(event[1]);
                                        newContact.properties.put(Anniversary.class, anniversary);
                                    }
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if(prefs.getBoolean(backupOptions[9], true))
                        {
                            try
                            {
                                // Each relation is a pair of label and name. The label is turned
                                // into a related type, and its value is added as the property's
                                // type parameter.
                                ArrayList<Pair<String, String>> relations = ContactsReader.getRelations(contentResolver,contact_id);
                                for(int index=0; index<relations.size(); index++)
                                {
                                    Pair<String, String> relationship = relations.get(index);
                                    String relationLabel = relationship.first;
                                    String relationName = relationship.second;

                                    Related relation = new Related();
                                    relation.value = relationName;
                                    RelatedType type = RelatedType
                                            .get(relationLabel);

                                    relation.parameters.addType(type.value);
                                    newContact.properties.put(relation.getClass(),relation);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // Wraps the single record in a list so the collection writer can write
                            // it. Each contact is turned into text on its own and appended before
                            // the next one is read.
                            ContactRecord[] records={newContact};
                            final List<ContactRecord> contactList = Arrays.asList(records);

                            final VcfParser.CollectionWriter builder = new VcfParser.CollectionWriter(contactList);

                            // Written as vCard 3.0 into an in-memory buffer, and the text is then
                            // kept in vcf.
                            builder.targetVersion = VCardVersion.V3_0;
                            StringWriter buffer = new StringWriter();
                            try {
                                builder.write(buffer);
                            } catch (IOException e) {
                                // ignore
                            }
                            vcf = buffer.toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try{
                            // The file is opened in append mode, written and closed once per
                            // contact, so every finished contact is on disk before the next one
                            // starts. println adds a line break after each card.
                            out = new PrintWriter(new BufferedWriter(new FileWriter(emailFilePath, true)));
                            out.println(vcf);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cursor.moveToNext();
                    }
                    // Closed after the last row. When the query found no contacts, the else branch
                    // only sets the count to 0 and no file is written.
                    cursor.close();
                } else {
                    contactCount = 0;
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... params) {
            try {
                progressIndicator.setValue(progressValue);
                progressValue+=progressStep;
                try
                {
                    // Integer counts are divided as float; for example, 2 of 3 gives 66.67, which
                    // the int cast below shows as 66%.
                    progressPercent=(float)progressCount/progressTotal*100;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // The int cast drops the fraction before the percent sign is added, so 99.9 is
                // shown as 99%.
                progressCenterText.setText(String.format("%d", (int) progressPercent)+"%");
                processingNameView.setText(params[0]);
                // The counter shows the 1-based position and the total, for example "2/3" for the
                // second of three contacts. The count is then incremented for the next call.
                processCounterView.setText(progressCount+"/"+progressTotal);
                progressCount++;
            }  catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String file) {
            try {
                //for notifying the user
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                // Any failure to get or play the ringtone is caught and logged, so the rest of
                // onPostExecute still runs.
                r.play();
            }
            catch(Exception e){
                e.printStackTrace();
            }

            processingNameView.setVisibility(View.INVISIBLE);
            processingStatusView.setVisibility(View.INVISIBLE);
            backupStatusView.setVisibility(View.INVISIBLE);
            if(backupMode.equals("email"))
            {
                final RestoreActivityWithCircularProgress self = RestoreActivityWithCircularProgress.this;
                final Context context = RestoreActivityWithCircularProgress.activityContext;
                final File backupFile = self.backupFile;
                // The recipient is read from the app's preference stored under "email" and set as
                // the single address of the send intent.
                String receiverEmail = PreferenceReader.getPreference(context, "email");
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {receiverEmail});
                // NEW_TASK is set because the chooser is started through the stored context. The
                // read-URI grant lets the chosen app open the attached content URI.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The FileProvider authority is the package name plus ".provider", and it has to
                // match the provider the app declares. The URI points at the same file the task
                // just wrote.
                Uri U_path = FileProvider.getUriForFile(self,self.getApplicationContext().getPackageName() + ".provider", backupFile);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Full backup of your contact book is in the attachment. At the time you need to restore, simply find this mail from your inbox & tap on the attachment from any smartphone (iphone, android..) that supports .vcf, All contacts will be added to your phone book in few seconds/minutes (depending on contact list size)." + "\n\n" + "IMPORTANT: Please send this mail to yourself only and do not delete. Bluefinch Labs won't access, save or store your backups." + "\n\n" + "Some email providers may block mails if the attachment size is too large. Please try with another email account to backup your file in that case.");

                try {
                    // The whole file is parsed again to count its records. With 12 records the
                    // subject reads "Contact backup [12contacts] in VCF". If parsing fails, no
                    // subject is set.
                    List<ContactRecord> contacts = VcfParser.fromFile(backupFile).parse();
                    final Integer contactCount = contacts.size();
                    String subject = "Contact backup " + "[" + contactCount + "contacts]" + " in VCF";
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, U_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The type is set after the extras are added. The chooser then lists the apps that
                // handle this type of send intent.
                emailIntent.setType("vnd.android.cursor.dir/email");
                context.startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
            else if(backupMode.equals("dropbox"))
            {

            }
            ((Activity)activityContext).finish();
        }
    }

    /**
     * Same export as the email task, but it appends to the dated file at vcfFilePath. When done it
     * shows a toast and opens the local file list instead of sharing. Its final fields are filled
     * when onCreate constructs it, so activityContext must already be set.
     */
    public class SdcardBackupTask extends AsyncTask<String, String, String> {
        /**
         * Same preference keys as in the email task, by the same index. Here they are read at
         * construction rather than in onPreExecute.
         */
        public final String[] backupOptions = activityContext.getResources().getStringArray(R.array.advanced_backup);
        public final ContentResolver contentResolver = activityContext.getContentResolver();
        public SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
        public String vcf = "";
        public PrintWriter out = null;
        public int contactCount = 0;

        @Override
        public void onPreExecute() {

            // contactCount is 0 at this point, so the value is float Infinity and the total is 0
            // until doInBackground sets the real count.
            progressValue = 100.0F / contactCount;
            progressStep = progressValue;

            progressCount = 1;
            progressTotal = contactCount;
            progressPercent = 0;
            backupStatusView.setVisibility(View.VISIBLE);
            backupStatusView.setVisibility(View.VISIBLE);
        }
        @Override
        public String doInBackground(String... path) {

            // A kept file means no export. The method returns null right away and onPostExecute
            // goes on to the file list.
            if (!appendSdcard) {
                Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
                String _ID = ContactsContract.Contacts._ID;
                String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
                String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

                // Same query as the email task: contacts with a phone number, all columns, sorted
                // by display name.
                Cursor contactsListCursor = contentResolver.query(CONTENT_URI, null, HAS_PHONE_NUMBER + "=1", null, DISPLAY_NAME);
                if (contactsListCursor != null && contactsListCursor.getCount() > 0) {
                    contactCount = contactsListCursor.getCount();
                    // The same 0 to 1 scale as the email task. With 5 contacts the indicator goes
                    // through 0.2, 0.4, 0.6, 0.8 and 1.0.
                    progressValue = 1.0F / contactCount;
                    progressStep = progressValue;
                    progressCount = 1;
                    progressTotal = contactCount;
                    progressPercent = 0;
                    contactsListCursor.moveToFirst();
                    while (!contactsListCursor.isAfterLast()) {
                        Log.d("backup_log", "exportToVcfOfflineSelectedFieldtrue");
                        ContactRecord newContact = new ContactRecord();
                        String contact_id = contactsListCursor.getString(contactsListCursor.getColumnIndex(_ID));
                        String name = contactsListCursor.getString(contactsListCursor.getColumnIndex(DISPLAY_NAME));
                        // The name is published before its fields are gathered, so the screen
                        // shows the contact being processed.
                        publishProgress(name, "");

                        try {
                            // If getPhoto throws an IOException, the formatted name is skipped as
                            // well, because both puts come after it in this try.
                            byte[] photo = ContactsReader.getPhoto(activityContext, contact_id);

                            FormattedName formattedName = new FormattedName(name);
                            newContact.properties.put(FormattedName.class, formattedName);

                            Photo photoProperty = new Photo(photo, ImageType.JPEG);
                            newContact.properties.put(photoProperty.getClass(), photoProperty);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (prefs.getBoolean(backupOptions[0], true)) {
                            try {
                                // Phone pairs are typed labels with numbers, as in the email task.
                                // Any exception drops the rest of this contact's phones.
                                ArrayList<Pair<String, String>> addlPhones = ContactsReader.getPhoneNumbers(activityContext, contentResolver, contactsListCursor, contact_id);
                                for (int index = 0; index < addlPhones.size(); index++) {
                                    Pair<String, String> addlPhonePair = addlPhones.get(index);
                                    String sub_type = addlPhonePair.first;
                                    String phoneValue = addlPhonePair.second;
                                    TelephoneType phoneType = TelephoneType.get(sub_type);
                                    newContact.addPhoneNumber(phoneValue, phoneType);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (prefs.getBoolean(backupOptions[1], true)) {
                            try {
                                ArrayList<Pair<String, String>> addlEmails = ContactsReader.getEmails(activityContext, contentResolver, contact_id);
                                for (int index = 0; index < addlEmails.size(); index++) {
                                    Pair<String, String> addlEmailPair = addlEmails.get(index);
                                    String sub_type = addlEmailPair.first;
                                    String emailValue = addlEmailPair.second;
                                    EmailType emailType = EmailType.get(sub_type);
                                    newContact.addEmail(emailValue, emailType);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        prefs.getBoolean(backupOptions[2], true);

                        if (prefs.getBoolean(backupOptions[3], true)) {
                            // The fetch is outside the try. A one-entry list throws at get(1)
                            // inside it, and no organization is added.
                            ArrayList<String> companyInfo = ContactsReader.getOrganization(contentResolver, contact_id);
                            try {
                                if (companyInfo.size() > 0) {
                                    String companyName = companyInfo.get(0);
                                    String title = companyInfo.get(1);
                                    Organization newCompany = new Organization();
                                    ArrayList<String> Values = new ArrayList<String>();
                                    Values.add(companyName);
                                    Values.add(title);
                                    newCompany.values.addAll(Values);
                                    newContact.properties.put(newCompany.getClass(), newCompany);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (prefs.getBoolean(backupOptions[4], true)) {
                            // No try surrounds this block, so an exception from parseInt or from
                            // the fetch ends doInBackground. Unlisted protocol codes are skipped
                            // by the default case.
                            ArrayList<Pair<String, String>> addlIMs = ContactsReader.getImAccounts(contentResolver, contact_id);
                            for (int index = 0; index < addlIMs.size(); index++) {
                                Pair<String, String> addlIMPair = addlIMs.get(index);
                                int subType = (Integer.parseInt(addlIMPair.first));
                                String IMValue = addlIMPair.second;

                                // protocol codes of the contacts provider; other protocols are skipped
                                Impp imppt = null;
                                switch (subType) {
                                    case 6:
                                        imppt = new Impp("icq", IMValue);
                                        break;
                                    case 0:
                                        imppt = new Impp("aim", IMValue);
                                        break;
                                    case 2:
                                        imppt = new Impp("ymsgr", IMValue);
                                        break;
                                    case 3:
                                        imppt = new Impp("skype", IMValue);
                                        break;
                                    case 1:
                                        try {
                                            imppt = new Impp("msnim", IMValue);
                                            newContact.properties.put(imppt.getClass(), imppt);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // This case has already added its property, so the
                                        // continue skips the common put after the switch.
                                        continue;
                                    case 5:
                                        imppt = new Impp("xmpp", IMValue);
                                        break;
                                    default:
                                        continue;
                                }
                                newContact.properties.put(imppt.getClass(), imppt);
                            }
                        }
                        if (prefs.getBoolean(backupOptions[5], true)) {

                            try {
                                // Same rule as the email task: three or more entries are read as
                                // type, PO box, street, locality, region, postal code and country;
                                // one or two as street and then type.
                                ArrayList<String> Addresses = ContactsReader.getAddresses(activityContext, contentResolver, contact_id);
                                Address addr = new Address();

                                if (Addresses.size() > 2) {
                                    try {
                                        addr.addType(AddressType.get(Addresses.get(0)));
                                        addr.poBox = Addresses.get(1);
                                        addr.street = Addresses.get(2);
                                        addr.locality = Addresses.get(3);
                                        addr.region = Addresses.get(4);
                                        addr.postalCode = Addresses.get(5);
                                        addr.country = Addresses.get(6);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (Addresses.size() > 0) {
                                    try {
                                        addr.street = Addresses.get(0);
                                        addr.addType(AddressType.get(Addresses.get(1)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Added whenever option 5 is on, even when it carries no parts.
                                newContact.properties.put(addr.getClass(), addr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (prefs.getBoolean(backupOptions[6], true)) {
                            try {
                                ArrayList<String> notes = ContactsReader.getNotes(contentResolver, contact_id);
                                for (int index = 0; index < notes.size(); index++) {
                                    String noteS = notes.get(index);
                                    Note note = new Note(noteS);
                                    newContact.properties.put(Note.class, note);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (prefs.getBoolean(backupOptions[7], true)) {
                            try {
                                ArrayList<String> urls = ContactsReader.getWebsites(contentResolver, contact_id);
                                for (int index = 0; index < urls.size(); index++) {
                                    String _url = urls.get(index);
                                    Url url = new Url(_url);
                                    newContact.properties.put(Url.class, url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (prefs.getBoolean(backupOptions[8], true)) {
                            try {
                                ArrayList<String[]> events = ContactsReader.getEvents(contentResolver, contact_id);
                                for (int index = 0; index < events.size(); index++) {
                                    String[] event = events.get(index);
                                    // Type code "3" becomes a Birthday and "1" an Anniversary. Any
                                    // other code adds nothing.
                                    if (event[0].equals("3")) {
                                        Birthday birthday = new Birthday(event[1]);
                                        newContact.properties.put(Birthday.class, birthday);
                                    } else if (event[0].equals("1")) {
                                        Anniversary anniversary = new Anniversary(event[1]);
                                        newContact.properties.put(Anniversary.class, anniversary);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (prefs.getBoolean(backupOptions[9], true)) {
                            try {
                                ArrayList<Pair<String, String>> relations = ContactsReader.getRelations(contentResolver, contact_id);
                                for (int index = 0; index < relations.size(); index++) {
                                    Pair<String, String> relationship = relations.get(index);
                                    String relationLabel = relationship.first;
                                    String relationName = relationship.second;

                                    Related relation = new Related();
                                    relation.value = relationName;
                                    RelatedType type = RelatedType.get(relationLabel);
                                    // The related type is looked up from the label, and its value
                                    // is stored as the property's type parameter.
                                    relation.parameters.addType(type.value);
                                    newContact.properties.put(relation.getClass(), relation);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            ContactRecord[] records = {newContact};
                            final List<ContactRecord> contactList = Arrays.asList(records);
                            // One record per writer, written as vCard 3.0 into a buffer. The text
                            // is then appended to the dated file below.
                            final VcfParser.CollectionWriter builder = new VcfParser.CollectionWriter(contactList);
                            builder.targetVersion = VCardVersion.V3_0;
                            StringWriter buffer = new StringWriter();
                            try {
                                builder.write(buffer);
                            } catch (IOException e) {
                            }
                            vcf = buffer.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Appends to the dated file, opening and closing it per contact. The
                            // folders were created by startSdcardBackup before the task started.
                            out = new PrintWriter(new BufferedWriter(new FileWriter(vcfFilePath, true)));
                            out.println(vcf);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        contactsListCursor.moveToNext();
                    }
                    // Closed after the last contact. With no matching contacts, nothing is written
                    // and the file is not created.
                    contactsListCursor.close();

                } else {
                    contactCount = 0;
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... params) {
            try {
                progressIndicator.setValue(progressValue);
                progressValue+=progressStep;
                try
                {
                    progressPercent=(float)progressCount/progressTotal*100;
                }catch(Exception e){
                    e.printStackTrace();
                }
                progressCenterText.setText(String.format("%d", (int) progressPercent)+"%");
                processingNameView.setText(params[0]);
                processCounterView.setText(progressCount+"/"+progressTotal);
                progressCount++;
            }  catch(Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute(String file) {
            try {
                //for notifying the user
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            processingNameView.setVisibility(View.INVISIBLE);
            processingStatusView.setVisibility(View.INVISIBLE);
            backupStatusView.setVisibility(View.INVISIBLE);
            Toast.makeText(activityContext, activityContext.getResources().getString( R.string.contacts_save_sdcard_vcf_string),Toast.LENGTH_LONG).show();
            Intent restoreIntent = new Intent(activityContext, LocalfileTabsActivity.class);
            // The extra key_index is set to 0 for the list activity to read when it opens.
            restoreIntent.putExtra("key_index", 0);
            activityContext.startActivity(restoreIntent);
            ((Activity)activityContext).finish();
        }
    }

}
