/*
 * Runs the backup screen and, through an inner task, exports the phone's contacts to a PDF file.
 * onCreate loads the contact list and hands this activity to listener objects for the option
 * group, action button and back icon. It defaults to the email option with VCF checked and PDF
 * disabled, then starts the ads. PdfExportTask creates the output folder and a progress dialog on
 * the UI thread, rebuilds the sorted contacts JSON through getContactPair in the background, and
 * writes one PDF line per contact. On success it shows a toast and then either an interstitial or
 * LocalfileTabsActivity; on a write error it only shows a failure toast.
 */
package com.cyvaria.fastbackup.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaria.contactbackup.R;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.backup.ui.BackupClickListener;
import app.backup.ui.BackupTypeListener;
import app.backup.ui.CloseActivityListener;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import common.core.data.contacts.util.ContactLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupActivity extends AppCompatActivity {
    public static final int START_INDEX = 0;
    public ImageView actionButton;
    public Context activityContext;
    public ImageView backIcon;
    /**
     * Filled in onCreate; its size sets the progress dialog's maximum, while the PDF rows
     * themselves come from contactsJson.
     */
    public List<String[]> contacts;
    /**
     * Replaced by each getContactPair call with the name-sorted name/number objects that
     * PdfExportTask reads; starting with an empty array keeps it non-null before the first export.
     */
    public JSONArray contactsJson = new JSONArray();
    public RadioButton emailOption;
    public RadioGroup radioGroup;
    public RadioButton sdcardOption;
    public SharedPreferences prefs;
    public RadioButton pdfOption;//pdf option
    public RadioButton vcfOption;//vcf option

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_layout);

        activityContext = this;
        contacts = ContactLoader.getContacts(activityContext, "");
        backIcon = findViewById(R.id.iv_back);
        radioGroup = findViewById(R.id.rgrp);

        actionButton = findViewById(R.id.btn);

        // The selection is cleared and the email default is set before the change listener is
        // registered below, so that default does not reach BackupTypeListener.
        radioGroup.clearCheck();
        emailOption = findViewById(R.id.email);
        sdcardOption = findViewById(R.id.sdcard);
        pdfOption = findViewById(R.id.chkPdf);
        vcfOption = findViewById(R.id.vcf);
        TextView txt, txt1, txt2;
        txt = findViewById(R.id.txt);
        txt.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        txt1 = findViewById(R.id.txt1);
        txt1.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        txt2 = findViewById(R.id.txt2);
        txt2.setTypeface(Typeface.createFromAsset(getAssets(), "font.TTF"));
        // Email is the default choice, and with it only VCF output is offered, so PDF is unchecked
        // and disabled.
        emailOption.setChecked(true);
        if (emailOption.isChecked()) {
            vcfOption.setChecked(true);
            pdfOption.setChecked(false);
            pdfOption.setEnabled(false);
        }
        radioGroup.setOnCheckedChangeListener(new BackupTypeListener(BackupActivity.this));
        actionButton.setOnClickListener(new BackupClickListener(BackupActivity.this));
        backIcon.setOnClickListener(new CloseActivityListener(BackupActivity.this));
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.banner_container);
        AdManager.initialize(BackupActivity.this);
        AdManager.loadBanner(BackupActivity.this, adLayout);
        AdManager.loadInterstitial(BackupActivity.this);
    }


    /**
     * Must be created after onCreate has run, because its constructor reads the outer activity's
     * contacts list to size the progress bar.
     */
    public class PdfExportTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public int contactsCount;
        public int counter;

        public SimpleDateFormat dateFormat;
        public String timestamp;
        public final String pdfFileName;
        public String folderPath;

        public PdfExportTask(BackupTypeListener backupTypeListener) {
            // The pattern yields names like Contacts_<year>_<month>_<day> <hour>_<minute>.pdf, so
            // two exports within the same minute write to the same file name.
            dateFormat = new SimpleDateFormat("yyyy_MM_dd HH_mm");
            timestamp = dateFormat.format(new Date());
            pdfFileName = "Contacts_".concat(timestamp).concat(".pdf");
            // Holds only the folder at first; onPreExecute creates it from this value before
            // doInBackground appends the file name.
            folderPath = Environment.getExternalStorageDirectory().toString() +
                    File.separator + Environment.DIRECTORY_DOWNLOADS +
                    File.separator + "Contact BackUp" + File.separator +
                    "Pdf Files";
            Log.e("contact list size", contacts.size() + "");
            this.contactsCount = BackupActivity.this.contacts.size();
            counter = 0;
        }

        @Override
        protected String doInBackground(String... strArr) {
            // Rebuilds contactsJson from the contacts provider before the loop reads it; the
            // returned object is not used here.
            getContactPair(BackupActivity.START_INDEX);
            // The file name is appended only now because onPreExecute has already created the
            // directories from the folder-only value; from here on folderPath names the file.
            folderPath = folderPath + File.separator + pdfFileName;
            File f = new File(folderPath);
            Document document = new Document();
            try {
                // Binds the writer to the file stream before open, so every paragraph added
                // afterwards is written into the PDF.
                PdfWriter.getInstance(document, new FileOutputStream(f));
                document.open();
                Paragraph chap = new Paragraph(BackupActivity.this.activityContext.getResources().getString(R.string.your_contact_list_string));
                chap.setAlignment(Element.ALIGN_CENTER);
                document.add(chap);
                counter = 0;
                // The loop runs over contactsJson rather than contacts, so the number of rows can
                // differ from the dialog's maximum.
                while (counter < contactsJson.length()) {
                    JSONObject item = contactsJson.getJSONObject(counter);
                    String name = item.getString("name");
                    String nnumber = item.getString("number");

                    // A contact named Ann with number 123 gives the row Ann       ( 123 ).
                    Paragraph mainText = new Paragraph(name + "       ( " + nnumber + " )");

                    mainText.setAlignment(Element.ALIGN_LEFT);

                    document.add(mainText);
                    // Posts an update with no values; onProgressUpdate reads the shared counter
                    // field instead, which this thread keeps changing.
                    publishProgress();
                    counter++;
                }

            } catch (DocumentException e) {

                Log.e("PDFCreator", "DocumentException:" + e);
                // Returning a message instead of null is what makes onPostExecute show the failure
                // toast.
                return e.toString();
            } catch (IOException e) {
                Log.e("PDFCreator", "ioException:" + e);
                return e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Closing finishes the document, and it runs on both the success and the error
                // paths.
                document.close();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                Log.e("TAG", "exportToPdfFileBackup: ");
                // Runs on the UI thread before doInBackground, so the directory exists before the
                // file stream is opened.
                File f = new File(folderPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                progressDialog = new ProgressDialog(activityContext);
                progressDialog.setTitle(BackupActivity.this.activityContext.getResources().getString(R.string.exporting_pdf_string));
                progressDialog.setMessage(BackupActivity.this.activityContext.getResources().getString(R.string.please_wait_string));
                progressDialog.setIndeterminate(false);
                // Not cancelable, so the user cannot dismiss it while the file is still being
                // written.
                progressDialog.setCancelable(false);
                progressDialog.setMax(this.contactsCount);
                // The horizontal bar shows setProgress values against the
                // maximum.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... strArr) {
            try {
                // counter is written by the background thread, and this reads whatever value it
                // holds when the update is handled.
                progressDialog.setProgress(counter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A result is the error that kept the PDF from being written.
            if (result != null) {
                Toast.makeText(activityContext, activityContext.getResources().getString(R.string.pdf_not_saved_string), Toast.LENGTH_LONG).show();
                return;
            }
            Log.i("DREG", "File length=" + pdfFileName.length());
            Toast.makeText(activityContext, activityContext.getResources().getString(R.string.pdf_saved_successfully_string), Toast.LENGTH_LONG).show();
            AdManager.showCounter++;
            AdManager.showInterstitialOrStart(BackupActivity.this, new Intent(activityContext, LocalfileTabsActivity.class));
        }
    }

    /**
     * Reads every phone row from the contacts provider, pairs each display name with its number,
     * sorts the pairs by name and stores them as contactsJson. It returns {"contacts": [...]}
     * holding that same array. When the query yields no cursor, contactsJson keeps its old value
     * and an empty object is returned.
     */
    public JSONObject getContactPair(int index) {
        Cursor phones;
        String name;
        String[] name_subset;
        String[] phNumber;
        String number;
        ContentResolver cr = getContentResolver();
        JSONObject outer = new JSONObject();
        JSONArray contactList = null;
        phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (phones != null) {
            // The arrays are sized to the row count, giving one entry per phone number, so a
            // contact with two numbers appears twice with the same name.
            name_subset = new String[phones.getCount()];
            phNumber = new String[phones.getCount()];
            int i = 0;
            while (phones.moveToNext()) {
                try {
                    // display_name and data1 are the provider's columns for the contact name and,
                    // in phone rows, the number.
                    name = phones.getString(phones.getColumnIndex("display_name"));
                    number = phones.getString(phones.getColumnIndex("data1"));
                    name_subset[i] = name;
                    phNumber[i] = number;
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int n = name_subset.length;
            contactsJson = new JSONArray();
            // Bubble sort over n passes that swaps name and number together so the pairs stay
            // matched. For Cara, Ann, Bob, the first pass swaps at j=0 to give Ann, Cara, Bob,
            // then at j=1 to give Ann, Bob, Cara. compareTo is case-sensitive, so uppercase
            // initials sort before lowercase ones.
            for (int i2 = 0; i2 < n; i2++) {
                for (int j = 0; j < n - 1; j++) {
                    if (name_subset[j].compareTo(name_subset[j + 1]) > 0) {
                        String temp = name_subset[j];
                        String tempn = phNumber[j];
                        name_subset[j] = name_subset[j + 1];
                        phNumber[j] = phNumber[j + 1];
                        name_subset[j + 1] = temp;
                        phNumber[j + 1] = tempn;
                    }
                }
            }
            for (int i3 = 0; i3 < n; i3++) {
                JSONObject inner = new JSONObject();
                try {
                    inner.put("name", name_subset[i3]);
                    inner.put("number", phNumber[i3]);
                    // Each object is put at its sorted index, so the JSON array keeps name order.
                    contactsJson.put(i3, inner);
                } catch (JSONException e2) {
                }
            }
            contactList = contactsJson;
            try {
                outer.put("contacts", contactList);
            } catch (JSONException e3) {
                e3.printStackTrace();
            } finally {
                // The cursor is closed here, after every row has been copied, whether or not the
                // put succeeds.
                phones.close();
            }
        }
        return outer;
    }
}
